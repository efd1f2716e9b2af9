package app.ui;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class SummaryReport3
{
    private final ReportContext context;
    private final NodeTree options;
    private final double threshold;
    private FanOutLogger writer;
    private DualPalette table;
    private NodeSet model;

    private static final String[] labels;

    // Decodes the two packed string tables.
    static
    {
        final String[] decoded = new String[12];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0005';
        int seed = 44;
        boolean lastPart = false;
        int pos = -1;

        while (true)
        {
            if (packed.isEmpty()) break;
            pos++;
            final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();

            int j = 0;
            do
            {
                int mask;
                switch (j % 7)
                {
                    case 0:
                        mask = 26;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 17;
                        break;
                    case 3:
                        mask = 112;
                        break;
                    case 4:
                        mask = 10;
                        break;
                    case 5:
                        mask = 61;
                        break;
                    default:
                        mask = 93;
                        break;
                }
                chars[j] ^= seed ^ mask;
                j++;
            }
            while (j < chars.length);

            decoded[count++] = new String(chars).intern();

            pos += chunkLength;
            if (pos < packedLength)
            {
                chunkLength = packed.charAt(pos);
                continue;
            }

            if (lastPart)
            {
                break;
            }

            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0006';
            seed = 11;
            lastPart = true;
            pos = -1;
        }

        labels = decoded;
    }

    SummaryReport3(ReportContext context, NodeTree f)
    {
        this.context = context;
        this.options = f;

        final XmlNode document = context.getDocument();

        threshold = document.getDouble(labels[4], 1.0);


        writer = new FanOutLogger(context);

        if (writer == null)
            return;

        table = new DualPalette();
        table.addToFirst(new ColorStop(ColumnKind.bold));
        table.addToSecond(new ColorStop(ColumnKind.plain));

        final CellFormatter2 debugFlags = context.getApp().getViewTools();

        model = new NodeSet(debugFlags.getNodes());
        model.excludeLayers(context.getItems(document));
        model.exclude(context.getExcludedKinds());
        model.excludeGroups(context.getGroups());
        model.excludeRoles(context.getRoles());

        if (model.allExcluded())
            return;

        final Iterable<XmlNode> items = document.getChildren();

        for (final XmlNode n : items)
        {
            if (n.getName().equalsIgnoreCase(labels[0]))
            {
                new SectionBuilder(this, context, n).populate(model);
            }
        }
    }

    public void write()
    {
        if (writer == null)
            return;

        final Record scope = context.getContext().getCommandBinder().getContext();
        if (scope == null)
        {
            return;
        }

        if (model.allExcluded())
            return;

        final List<GroupNode> profiles = context.getProfiles(context.getMode());

        for (final GroupNode profile : profiles)
        {
            writer.writeLabel(String.format(labels[10], Messages.getText(labels[11]), profile.toString()));
            writeEntries(profile, scope);

            writer.flushAll();
        }
    }

    private void writeEntries(GroupNode profile, Record scope)
    {
        final EnumSet<ElementKind> kinds = EnumSet.allOf(ElementKind.class);
        final XmlNode document = context.getDocument();

        if (document.hasAttribute(labels[3]))
        {
            final Report tool = context.findTool(null);
            if (tool != null)
            {
                writeTree(tool, profile, model, scope);
            }
        }
        else
        {
            writeGroups(profile, model, scope, kinds);
        }
    }

    private void writeGroups(GroupNode profile, NodeSet model,
            Record scope, EnumSet<ElementKind> kinds)
    {
        final UsageFilter filter = UsageFilter.create(profile, options);

        final RuleEvaluator ruleStrategy = new RuleEvaluator(filter, model);

        final NodeRanker eval = new NodeRanker(ruleStrategy, scope, kinds);

        final List<Node2> options = eval.getSortedList();

        final Set<Node2> candidates = new HashSet<Node2>();

        final Map<Node2, Double> scoreMap = new HashMap<Node2, Double>();

        for (final Node2 option : options)
        {
            final double score = eval.getNormalizedScore(option);

            if (score < threshold)
                break;

            scoreMap.put(option, score);

            Node2 current = option;

            while (current != null)
            {
                candidates.add(current);
                current = current.getParent();
            }
        }

        if (candidates.isEmpty())
            return;

        writer.finish();
        writeSectionHeader(null);

        for (final Node2 option : this.options.getFlatNodes())
        {
            if (candidates.contains(option))
            {
                writeRow(option, scoreMap.get(option));
            }
        }

        writer.reset();
    }

    private void writeRow(Node2 option, Double score)
    {
        final List<StyleNode> row = new ArrayList<StyleNode>();

        String sc;
        if (score == null || score <= 0.0)
        {
            sc = "";
        }
        else
        {
            sc = String.format(labels[9], score);
        }

        row.add(new StyleNode(ColumnKind.plain, sc));
        row.add(new StyleNode(ColumnKind.plain, option.getLabel()));
        row.add(new StyleNode(ColumnKind.plain, formatPath(option)));

        writer.writeAll(row);
    }

    private String formatPath(Node2 option)
    {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < option.getDepth(); i++)
        {
            builder.append(labels[6]);
        }
        builder.append(option.toString());
        return builder.toString();
    }

    private void writeTree(Report tool, GroupNode profile,
            NodeSet nodeSet, Record scope)
    {
        final BaseFilter eval = BaseFilter.create(profile, tool, options);
        final PolicyScope scoring = new PolicyScope(eval, nodeSet);
        final Scorer generator = new Scorer(scoring, scope);

        final CatalogItem[] ranked = generator.rank();

        writer.finish();
        writeSectionHeader(tool);

        for (final CatalogItem item : ranked)
        {
            final double score = generator.score(item);

            if (score < threshold)
                break;

            writeItem(item, score, false);
        }

        writer.reset();
    }

    private void writeSectionHeader(Report tool)
    {
        final List<String> columns = new ArrayList<String>();

        columns.add(Messages.getText(labels[2]));

        if (tool == null)
        {
            columns.add(Messages.getText(labels[5]));
            columns.add(Messages.getText(labels[7]));
        }
        else
        {
            columns.add(Messages.getText(labels[8]));
        }

        writer.writeStrings(table, columns);
    }

    private void writeItem(TreeNode3 ref, Double score, boolean includeGroup)
    {
        final List<StyleNode> row = new ArrayList<StyleNode>();

        row.add(new StyleNode(ColumnKind.plain, String.format(labels[1], score)));

        if (includeGroup)
        {
            final Node2 group = ref.getHeader();

            if (group != null)
            {
                row.add(new StyleNode(ColumnKind.plain, group.getLabel()));
            }
            else
            {
                row.add(new StyleNode(ColumnKind.plain, ""));
            }
        }

        row.add(new StyleNode(ColumnKind.plain, ref.toString()));

        writer.writeAll(row);
    }

    private void fillList(NodeSet model, Set<Tag> selected)
    {
        if (selected.isEmpty())
        {
            return;
        }

        final List<Item2> items = new ArrayList<Item2>();

        final List<Item2> tags = context.getItems();
        for (final Item2 tag : tags)
        {
            final ItemSet flags = tag.getLinkSet();
            for (final Tag flag : flags.getItems())
            {
                if (selected.contains(flag))
                {
                    items.add(tag);
                    break;
                }
            }
        }

        model.excludeLayers(items);
    }

    static void fillListFor(SummaryReport3 report, NodeSet model, Set<Tag> selected)
    {
        report.fillList(model, selected);
    }
}
