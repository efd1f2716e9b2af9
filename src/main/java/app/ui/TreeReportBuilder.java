package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class TreeReportBuilder
{
    private final XmlNode session;

    private final AppContext hierarchy;

    private final FilterApplier resolver;

    private final Report target;

    private final FanOutLogger reportWriter;

    private Emitter ruleSet;

    private final DualPalette legend;

    private final List<GroupNode> methods;

    private final List<Record> types;

    private final ValueFilter cellFormatter;

    private final Set<Node2> excludedKinds;

    private Rule2 typeResolver;

    private Set<String> visibleNames;

    private final ReportContext context;

    private final Record rootType;

    private final List<TreeNode3> currentPath = new ArrayList<>();

    private final Map<GroupNode, PolicyScope> methodInfos = new HashMap<>();

    private final Map<GroupNode, FormatterFactory> methodSignatures = new HashMap<>();

    static TreeReportBuilder create(ReportContext context)
    {
        Object rootEntity = context.findTool(null);
        return rootEntity == null ? null : new TreeReportBuilder(context);
    }

    private BaseRating evaluate(PolicyScope scope, CatalogItem node, Record type)
    {
        int flagOne = ReportContext.flagOne();
        if (node.isDropTarget()) {
            return BaseRating.NOT_APPLICABLE;
        }
        if (!scope.isApplicable(node)) {
            return BaseRating.forNode(node);
        }
        AccessLevel access = context.getLayer().stateFor(scope.getKey()).getAccess(node);
        if (access == AccessLevel.NO) {
            return BaseRating.forNode(node);
        }
        List<CatalogItem> children = collectChildren(node);
        if (children.isEmpty()) {
            return node.getCandidate(scope, type);
        }
        ScoreTracker tracker = new ScoreTracker(scope.getModel());
        for (CatalogItem child : children) {
            BaseRating childRating = evaluate(scope, child, type);
            if (flagOne != 0)
                break;
            tracker.add(node, childRating);
        }
        return tracker.snapshot();
    }

    private List<CatalogItem> collectChildren(CatalogItem node)
    {
        List<CatalogItem> result = new ArrayList<>();
        int flagOne = ReportContext.flagOne();
        for (CatalogItem child : node.getChildren())
        {
            if (child.isExpandable())
                result.add(child);

            if (flagOne != 0)
                break;
        }
        return result;
    }

    private TreeReportBuilder(ReportContext context)
    {
        this.context = context;
        session = context.getSession();
        hierarchy = context.getHierarchy();
        resolver = hierarchy.getUndoManager();
        rootType = hierarchy.getCommandBinder().getRootType();
        reportWriter = new FanOutLogger(context);
        target = context.getTarget();
        legend = new DualPalette();
        legend.addToFirst(new ColorStop(ColumnKind.bold));
        legend.addToFirst(new ColorStop(ColumnKind.boldLabeled));
        legend.addToSecond(new ColorStop(ColumnKind.plain));
        legend.addToSecond(new ColorStop(ColumnKind.dim));
        methods = context.filterGroupNodes(context.getNodes());
        types = context.collectTypes(context.getTypeSource());
        types.remove(Record.NONE);
        FilterContext filters = new FilterContext(context, session);
        cellFormatter = new ValueFilter(target, session, context, filters);
        excludedKinds = new ElementSelector(context, session).getSelectedContainers();
    }

    void buildReport()
    {
        int flagTwo = ReportContext.flagTwo();
        if (target == null)
            return;
        List<Rule2> installed = ValueRegistry.getAll(target.getName());
        if ((installed == null) || installed.isEmpty()) {
            return;
        }
        typeResolver = installed.get(0);
        ruleSet = Emitter.create(reportWriter, cellFormatter.getVariant());
        visibleNames = new HashSet<>();
        for (CatalogItem node : target.getItems()) {
            collectNames(visibleNames, node, typeResolver);
            if (flagTwo == 0) {
                buildMethodSections();
                return;
            }
        }
        XmlNode c = session;
        String[] labels = TreeReportBuilder.labels;
        if (c.attributeEquals(labels[11], labels[12])) {
            buildTypeSections();
            if (flagTwo != 0)
                return;
        }

        buildMethodSections();
    }

    private void collectNames(Set<String> result, CatalogItem node, Rule2 installed)
    {
        int flagTwo = ReportContext.flagTwo();
        List<?> listeners = installed.getListeners(node.getTitle());
        CatalogItem startNode = node;
        if ((listeners != null) && !listeners.isEmpty()) {
            CatalogItem current = node;
            while (current != null) {
                result.add(current.getTitle());
                CatalogItem parent = current.getParent();
                if (flagTwo == 0) {
                    startNode = parent;
                    break;
                }
                current = parent;
            }
        }
        for (CatalogItem child : startNode.getChildren()) {
            if (child.getBody() != null)
                collectNames(result, child, installed);

            if (flagTwo == 0)
                break;

        }
    }

    private void buildMethodSections()
    {
        int flagTwo = ReportContext.flagTwo();
        List<TreeNode3> markedNodes = new ArrayList<>();
        for (GroupNode method : methods) {
            currentPath.clear();
            cellFormatter.prepare(method);
            PolicyScope info = hierarchy.getOrCreateNodeLayout(target, method);
            String[] labels = TreeReportBuilder.labels;
            reportWriter.writeHeader(String.format(labels[0], Messages.localize(labels[7]), method.toString()));
            reportWriter.writeHeader(String.format(labels[6], Messages.localize(labels[15]), Messages.localize(labels[14]), method.getTierLevel()));
            reportWriter.flushAll();
            reportWriter.finish();
            writeTypeHeader();
            boolean complete = true;
            for (CatalogItem item : target.getItems()) {
                addMethodRows(markedNodes, 0, info, item);
                if (flagTwo == 0) {
                    complete = false;
                    break;
                }
            }
            if (complete) {
                reportWriter.reset();
                writeParameterRows(method);
            }
            if (ruleSet != null)
                ruleSet.render(cellFormatter.rowSink);

            if (flagTwo == 0)
                return;

        }
    }

    private void addMethodRows(List<TreeNode3> rows, int level, PolicyScope info, CatalogItem source)
    {
        int flagOne = ReportContext.flagOne();
        if (source == null)
            return;

        if (!cellFormatter.accepts(source))
            return;

        if (!visibleNames.contains(source.getTitle())) {
            return;
        }
        appendPath(rows, level, source);
        addMethodColumns(rows, level, info, source);
        for (CatalogItem child : source.getChildren()) {
            addMethodRows(rows, level + 1, info, child.getBody());
            if (flagOne != 0)
                break;

        }
    }

    private void addMethodColumns(List<TreeNode3> rows, int level, PolicyScope info, CatalogItem source)
    {
        GroupNode method = info.getKey();
        int flagOne = ReportContext.flagOne();
        List<StyleNode> row = new ArrayList<>();
        addMethodCell(row, rows, level, source, method);
        boolean applicable = info.isApplicable(source);
        AccessLevel access = context.getLayer().stateFor(method).getAccess(source);
        boolean blank = (access == AccessLevel.NO) || (info.rate((TreeNode3) source) == null);
        status:
        {
            if (source.isHidden()) {
                addTextCell(row, Messages.localize(labels[13]));
                if (flagOne == 0)
                    break status;
            }
            if (blank) {
                addTextCell(row, Messages.localize(labels[4]));
                if (flagOne == 0)
                    break status;
            }
            if (applicable) {
                addTextCell(row, Messages.localize(labels[3]));
                if (flagOne != 0)
                    addTextCell(row, "");

            } else
                addTextCell(row, "");
        }

        for (Record type : types) {
            if (flagOne != 0)
                return;

            if (type.isNoneRecord()) {
                continue;
            }
            if (blank)
                addBlankCells(row);
            else if (applicable) {
                addCells(info, source, row, type);
                if (flagOne != 0)
                    addPairBlankCells(row);

            }
            else
                addPairBlankCells(row);

            if (flagOne != 0)
                break;

        }
        reportWriter.writeAll(row);
    }

    private void addMethodCell(List<StyleNode> row, List<TreeNode3> rows, int level, CatalogItem source, GroupNode method)
    {
        int flagTwo = ReportContext.flagTwo();
        KeyRowSet mapping = resolver.buildKeyRows(method, types, source);
        String detailed = cellFormatter.formatLabel((TreeNode3) source);
        if (ruleSet != null) {
            int count = ruleSet.attachLabels(rows, mapping);
            if (count > 0)
                detailed = detailed + String.format(TreeReportBuilder.labels[10], new Object[] { Integer.valueOf(count) });

        }
        StyleNode cell = new StyleNode(new ColumnKind(ColumnKind.plain, 0.5 * level), detailed);
        if (cellFormatter.getVariant() == 1)
        {
            StyleNode detail = new StyleNode();
            detail.addChild(cell);
            if (flagTwo != 0)
            {
                for (Record type : mapping.getKeys())
                {
                    String value = mapping.lookup(type);
                    if ((value == null) || (value.length() == 0)) {
                        continue;
                    }
                    detail.addChild(new StyleNode(new ColumnKind(ColumnKind.bold, 0.5 * level), type.getName() + ""));
                    detail.addChild(new StyleNode(new ColumnKind(ColumnKind.plain, 0.5 * (level + 1)), value));
                }
                row.add(detail);
                return;
            }
            if (!mapping.getKeys().iterator().hasNext())
                row.add(detail);
        }
        row.add(cell);
    }

    private void buildTypeSections()
    {
        int flagTwo = ReportContext.flagTwo();
        for (GroupNode method : methods) {
            PolicyScope layout = hierarchy.getOrCreateNodeLayout(target, method);
            methodInfos.put(method, layout);
            FormatterFactory signature = FormatterFactory.createFor(layout);
            if (signature != null)
                methodSignatures.put(method, signature);

            if (flagTwo == 0)
                break;

        }
        List<TreeNode3> markedNodes = new ArrayList<>();
        for (Record type : types) {
            if ((type == null) || (type.equals(Record.NONE) && (flagTwo != 0))) {
                continue;
            }
            reportWriter.writeHeader(String.format(TreeReportBuilder.labels[2], Messages.localize(TreeReportBuilder.labels[5]), type));
            reportWriter.flushAll();
            reportWriter.finish();
            writeMethodHeader();
            boolean complete = true;
            for (CatalogItem item : target.getItems()) {
                addTypeRows(markedNodes, 0, type, item);
                if (flagTwo == 0) {
                    complete = false;
                    break;
                }
            }
            if (complete) {
                reportWriter.reset();
                reportWriter.flushAll();
            }
            if (ruleSet != null)
                ruleSet.render(cellFormatter.rowSink);

            if (flagTwo == 0)
                return;

        }
    }

    private void addTypeRows(List<TreeNode3> rows, int level, Record type, CatalogItem source)
    {
        int flagTwo = ReportContext.flagTwo();
        if (source == null)
            return;

        if (!cellFormatter.accepts(source))
            return;

        if (!visibleNames.contains(source.getTitle()))
            return;

        appendPath(rows, level, source);
        addTypeColumns(rows, level, type, source);
        for (CatalogItem child : source.getChildren()) {
            addTypeRows(rows, level + 1, type, child.getBody());
            if (flagTwo == 0)
                break;

        }
    }

    private void addTypeColumns(List<TreeNode3> rows, int level, Record type, CatalogItem source)
    {
        List<StyleNode> row = new ArrayList<>();
        int flagOne = ReportContext.flagOne();
        addTypeCell(row, rows, level, source, type);
        for (GroupNode method : methods)
        {
            PolicyScope layout = methodInfos.get(method);
            BaseRating candidate = source.getCandidate(layout, type);
            ValueMode mode = cellFormatter.getValueMode();
            if (flagOne != 0)
                return;

            if ((source.getClass() != TreeNode4.class) || (!source.isRendered()))
                mode = ValueMode.M;

            if (mode == ValueMode.P)
                mode = ValueMode.MA;

            String detailed = ValueMode.MA.format(source, candidate);
            if (typeResolver == null)
            {
                addTextCell(row, detailed);
                if (flagOne != 0)
                    addColoredCell(row, colorFor(typeResolver.resolve(source, layout, type)), detailed);
            }
            else
            {
                addColoredCell(row, colorFor(typeResolver.resolve(source, layout, type)), detailed);
            }

            if (flagOne != 0)
                break;
        }
        reportWriter.writeAll(row);
    }

    private void addTypeCell(List<StyleNode> row, List<TreeNode3> rows, int level, CatalogItem source, Record type)
    {
        int flagOne = ReportContext.flagOne();
        LabelRegistry mapping = resolver.buildLabelRegistry(type, source);
        String detailed = cellFormatter.formatLabel((TreeNode3) source);
        if (ruleSet != null) {
            int count = ruleSet.attachAttributes(rows, mapping);
            if (count > 0)
                detailed = detailed + String.format(TreeReportBuilder.labels[8], new Object[] { Integer.valueOf(count) });

        }
        StyleNode cell = new StyleNode(new ColumnKind(ColumnKind.plain, 0.5 * level), detailed);
        if (cellFormatter.getVariant() == 1) {
            StyleNode detail = new StyleNode();
            detail.addChild(cell);
            if (flagOne == 0)
            {
                for (GroupNode method : mapping.getLabeledNodes())
                {
                    String value = mapping.getLabel(method);
                    if ((value == null) || (value.length() == 0)) {
                        continue;
                    }
                    detail.addChild(new StyleNode(new ColumnKind(ColumnKind.bold, 0.5 * level), method.getName() + ""));
                    detail.addChild(new StyleNode(new ColumnKind(ColumnKind.plain, 0.5 * (level + 1)), value));
                }
                row.add(detail);
                return;
            }
            if (!mapping.getLabeledNodes().iterator().hasNext())
                row.add(detail);
        }
        row.add(cell);
    }

    private void writeTypeHeader()
    {
        int flagTwo = ReportContext.flagTwo();
        List<String> header = new ArrayList<>();
        header.add(Messages.localize(TreeReportBuilder.labels[1]));
        header.add(Messages.localize(TreeReportBuilder.labels[9]));
        if (cellFormatter.getCategory() != null) {
            header.add("");
        }
        for (Record type : types) {
            if (flagTwo == 0)
                return;

            if (type.isNoneRecord())
                continue;

            header.add(type.getShortLabel());
            header.add("");
            if (flagTwo == 0)
                break;

        }
        reportWriter.writeStrings(legend, header);
    }

    private void writeMethodHeader()
    {
        int flagTwo = ReportContext.flagTwo();
        List<String> header = new ArrayList<>();
        header.add(Messages.localize(TreeReportBuilder.labels[17]));
        for (GroupNode method : methods) {
            header.add(method.getName());
            if (flagTwo == 0)
                return;

            if (flagTwo == 0)
                break;

        }
        reportWriter.writeStrings(legend, header);
    }

    private void addCells(PolicyScope info, CatalogItem source, List<StyleNode> row, Record type)
    {
        int flagOne = ReportContext.flagOne();
        if (cellFormatter.getValueMode() == ValueMode.P) {
            addScoreCells(info, source, row, type);
            if (flagOne == 0)
                return;

        }
        if (cellFormatter.getValueMode() == ValueMode.C) {
            addDocCells(info, source, row, type);
            if (flagOne == 0)
                return;

        }
        addTextCells(info, source, row, type);
    }

    private void addDocCells(PolicyScope info, CatalogItem source, List<StyleNode> row, Record type)
    {
        if (!FormatterFactory.isSupported(source.getRegistry())) {
            addTextCells(info, source, row, type);
            return;
        }
        FormatterFactory signature = FormatterFactory.createFor(info);
        String formula = signature == null ? "" : signature.formatItem(source.getBody(), type);
        String comment = "";
        if (formula.equalsIgnoreCase(TreeReportBuilder.labels[16]))
            comment = "";

        addTextCell(row, formula);
        addTextCell(row, comment);
    }

    private void addTextCells(PolicyScope info, CatalogItem source, List<StyleNode> row, Record type)
    {
        GroupNode method = info.getKey();
        Verdict minimum = method.getTierLevel();
        int flagTwo = ReportContext.flagTwo();
        BaseRating candidate = evaluate(info, source, type);
        String detailed = cellFormatter.getValueMode().format(source, candidate);
        addTextCell(row, detailed);
        if (candidate.getVerdict().getRank() < minimum.getRank()) {
            addTextCell(row, "");
            if (flagTwo != 0)
            {
                return;
            }
        }
        addTextCell(row, "");
    }

    private void addScoreCells(PolicyScope info, CatalogItem source, List<StyleNode> row, Record type)
    {
        int flagTwo = ReportContext.flagTwo();
        double score = info.getLeafWeight(source, type, rootType);
        addTextCell(row, NumberFormatter2.format(score));
            if (score < 0.0D) {
                addTextCell(row, "");
                if (flagTwo != 0)
                    return;

            }
            if (score < 0.8999999761581421D) {
                addTextCell(row, "");
                if (flagTwo != 0)
                    return;

            }
            addTextCell(row, "");
    }

    private void addBlankCells(List<StyleNode> row)
    {
        addTextCell(row, NumberFormatter2.MISSING.toString());
        addTextCell(row, "");
    }

    private void addPairBlankCells(List<StyleNode> row)
    {
        addTextCell(row, "");
        addTextCell(row, "");
    }

    private void addTextCell(List<StyleNode> row, String value)
    {
        row.add(new StyleNode(ColumnKind.dim, value));
    }

    private void addColoredCell(List<StyleNode> row, Color color, String value)
    {
        ColumnKind style = new ColumnKind(ColumnKind.dim);
        if (color != null)
            style.setColor(color);

        row.add(new StyleNode(style, value));
    }

    private void appendPath(List<TreeNode3> rows, int level, CatalogItem source)
    {
        int flagTwo = ReportContext.flagTwo();
        currentPath.add(source);
        while (rows.size() > level)
        {
          rows.remove(rows.size() - 1);
          if (flagTwo == 0) {
              return;
          }
        }
        rows.add(source);
    }

    private void writeParameterRows(GroupNode method)
    {
        int flagOne = ReportContext.flagOne();
        if (!Edition.isSupported())
            return;

        reportWriter.flushAll();
        paths:
        for (TreeNode3 node : currentPath) {
            ItemSet rules = node.evaluate(method);
            if ((rules == null) || ((rules.isEmpty()) && (flagOne == 0))) {
                continue;
            }
            reportWriter.writeHeader(node.toString());
            reportWriter.discard();
            for (Tag tag : method.getOwner().getEditHistory().getItems()) {
                boolean flag = rules.contains(tag);
                if (flagOne != 0) {
                    if (flag)
                        continue paths;
                    return;
                }

                if (flag)
                    reportWriter.writeCounted(1, tag.toString());

                if (flagOne != 0)
                    break;

            }
            reportWriter.beginSection();
            if (flagOne != 0)
                return;

        }
    }

    private Color colorFor(ContentWriter target)
    {
        if (target == ContentWriter.FULL)
            return Color.GREEN;

        if (target == ContentWriter.NO)
            return Color.RED;

        if (target == ContentWriter.PARTIAL)
            return Color.YELLOW;

        return null;
    }

	private static final String[] labels = load();

	// Constant strings are stored masked in packed chunks and unpacked once when the class loads.
	private static String[] load()
	{
		String[] decoded = new String[18];
		int count = 0;
		String source = "";
		int sourceLength = source.length();
		int chunkLength = '\u0006';
		int offset = -1;
		int seed = 51;
		boolean lastSource = false;
		while (true)
		{
			if (source.isEmpty()) break;
			offset++;
			String chunk = source.substring(offset, offset + chunkLength);
			decoded[count++] = unmask(chunk, seed);
			offset += chunkLength;
			if (offset < sourceLength)
			{
				chunkLength = source.charAt(offset);
				continue;
			}
			if (lastSource)
				break;

			// the remaining entries are packed in a second source string
			lastSource = true;
			source = "";
			sourceLength = source.length();
			chunkLength = '\u0004';
			offset = -1;
			seed = 55;
		}
		return decoded;
	}

	private static String unmask(String chunk, int seed)
	{
		char[] chars = chunk.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			int mask;
			switch (index % 7)
			{
				case 0:
					mask = 55;
					break;
				case 1:
					mask = 86;
					break;
				case 2:
					mask = 115;
					break;
				case 3:
					mask = 4;
					break;
				case 4:
					mask = 62;
					break;
				case 5:
					mask = 2;
					break;
				default:
					mask = 46;
					break;
			}
			chars[index] = (char) (chars[index] ^ (seed ^ mask));
		}
		return new String(chars).intern();
	}
}
