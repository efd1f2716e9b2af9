/*
 * Produces a tree-shaped report of nodes. The constructor asks for options through a panel, opens
 * the output, sets up helper writers and reads the level settings, then runs writeReport and
 * finish; the PrintWriter is closed whatever happens. writeReport writes fixed sections, then one
 * tree per group node in the model, each under its own RuleEvaluator. Unless the mode is ALL,
 * measureDepths first scores every node into depths; nodes whose stored score is zero or less are
 * skipped, and siblings are written highest score first. writeSubtree recurses with a shared path
 * list holding the current node's ancestor chain, and edition two adds an asset summary.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class ProjectTreeReport
  extends ReportBase
{
  /**
   * Recursion guard for writeSubtree: a node reached at depth 1001 or more is not written.
   */
  private static final int MAX_DEPTH = 1000;

  private DescriptionSection phaseWriter;

  private ClassReportWriter planeWriter;

  private NotesWriter expertiseWriter;

  private ColumnHeaders nodeRenderer;

  /**
   * Filled from the context's undo manager; it only builds the key rows attached to each written
   * node.
   */
  private final FilterApplier nodeFactory;

  private final NodeTree treeSource;

  /**
   * Panel mode index: below 3 it caps node level when no filter is set, e.g. index 2 skips nodes
   * with level 3 or more.
   */
  private int minVersion;

  /**
   * Set only when the mode index is 3 or more; while set, the level cap is ignored and children
   * are written only under nodes it contains by tag.
   */
  private ProjectItem filter;

  /**
   * Reference level in BELOW_LX mode; a leaf scores 100 times this value minus its own level.
   */
  private Verdict baseline = Verdict.NA;

  private Record startValue;

  /**
   * Read only in BELOW_TARGET mode, where its level is the target a leaf is compared with;
   * otherwise it stays null.
   */
  private Record endValue;

  /**
   * Scores from measureDepths; it stays null in ALL mode, which turns off both skipping and
   * sorting.
   */
  private BitMapIndex depths;

  private final ExpandMode mode;

  /**
   * Filled once by the static block; the constructor, writeReport, writeTree and writeSummary read
   * entries by index.
   */
  private static final String[] strings;

  static {
    String[] decoded = new String[13];
    // The second call starts at the slot where the first stopped, each using its own first length
    // and key.
    int count = unpack("", 5, 54, decoded, 0);
    unpack("", 2, 13, decoded, count);
    strings = decoded;
  }

  // Entries are stored back to back; each one after the first is preceded by its length as a char.
  private static int unpack(String packed, int firstLength, int key, String[] target, int count)
  {
    int pos = 0;
    int length = firstLength;
    while (true) {
      // Empty input adds nothing and returns count unchanged.
      if (packed.isEmpty()) return count;
      // count is the next free slot in target; returning it lets a later call append.
      target[count++] = decode(packed.substring(pos, pos + length), key);
      pos += length;
      if (pos >= packed.length()) {
        return count;
      }
      // The length prefix is the char's numeric value, so one entry can be up to 65535 chars long.
      length = packed.charAt(pos);
      pos++;
    }
  }

  private static String decode(String text, int key)
  {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      // Each char is XORed with key combined with a position mask; XOR is its own inverse, so
      // applying the same step twice restores the text.
      chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
    }
    return new String(chars).intern();
  }

  private static int mask(int index)
  {
    // The mask repeats every seven positions, so position 7 uses the same value as position 0.
    switch (index % 7) {
      case 0:
        return 99;
      case 1:
        return 116;
      case 2:
        return 59;
      case 3:
        return 65;
      case 4:
        return 38;
      case 5:
        return 35;
      default:
        return 121;
    }
  }

  public ProjectTreeReport(AppContext context, ExpandMode mode0, GraphicsConfiguration config)
  {
    // ALL mode gets one title entry; both filtered modes share another.
    super(context, (mode0 != ExpandMode.ALL) ?  strings[7] :  strings[9]);

    mode = mode0;
    nodeFactory = context.getUndoManager();

    treeSource = Registry.getNodeTree();

    // A report already stopped by the base constructor asks nothing and opens no writer.
    if (isStopped()) {
      return;
    }

    PrintWriter wtr = null;

    try {
      // Prompts used in every mode; edition two adds assets, and each filtered mode adds its own
      // level prompts.
      EnumSet<ReportOption> opts = EnumSet.of( ReportOption.ASK_SOURCES,  ReportOption.ASK_PLANES,  ReportOption.ASK_EXPERTISE,  ReportOption.ASK_PHASES,  ReportOption.ASK_EXTRA,  ReportOption.ASK_CAS);

      if (Edition.isEditionTwo()) {
        opts.add( ReportOption.ASK_ASSETS);
      }

      if (mode == ExpandMode.BELOW_LX) {
        opts.add( ReportOption.ASK_UP_TO);
        opts.add( ReportOption.ASK_PHASE);
      }

      if (mode == ExpandMode.BELOW_TARGET) {
        opts.add( ReportOption.ASK_PHASE_TARGET);
        opts.add( ReportOption.ASK_PHASE);
      }

      // A null panel, writer or output ends the constructor without writing; finally still closes
      // a PrintWriter already opened.
      OptionsPanel panel = chooseOptions(opts, config);
      if (panel == null) {
        return;
      }

      wtr = openWriter(panel, config);
      if (wtr == null) {
        return;
      }

      this.out = createWriter(panel, wtr);
      if (this.out == null) {
        return;
      }

      this.section = new ReportSection(context, panel, this.helper);

      this.phaseWriter = new DescriptionSection(this.out, context, this.model);

      this.planeWriter = new ClassReportWriter(this.out, context, this.model);

      this.expertiseWriter = new NotesWriter(this.out, context, this.model);

      minVersion = panel.getModeIndex();
      if (minVersion >= 3) {
        filter = context.getResourceCache().findItem(panel.getMode());
      } else {
        filter = null;
      }

      // Only the filtered modes read these values; in ALL they stay null, which is harmless
      // because measureDepths returns early.
      if (mode == ExpandMode.BELOW_LX) {
        baseline = panel.getKind();
        startValue = panel.getPrimary();
      }

      if (mode == ExpandMode.BELOW_TARGET) {
        startValue = panel.getPrimary();
        endValue = panel.getSecondary();
      }

      writeReport();

      finish();
    }
    catch (Exception e) {
      // Any exception from setup or writing is shown in an error dialog instead of being thrown to
      // the caller.
      MessageDialogs.showError(owner, e);
    }
    finally {
      if (wtr != null) {
        wtr.close();
      }
    }
  }

  /**
   * Rebuilds depths for every evaluator, so each group's tree is scored against its own rules.
   */
  private void measureDepths(RuleEvaluator evaluator)
  {
    if (mode == ExpandMode.ALL) {
      return;
    }

    depths = new BitMapIndex();

    for (Node2 node : treeSource.getNodesFor(context)) {
      measureDepth(evaluator, node);
    }
  }

  /**
   * A group scores the highest score among its children, so it stays visible when any descendant
   * does; a group without children scores 0 and is hidden.
   */
  private int measureDepth(RuleEvaluator evaluator, Node2 node)
  {
    if (node.isGroup()) {
      int depth = 0;

      for (Node2 child : node.getChildren()) {
        depth = Math.max(depth, measureDepth(evaluator, child));
      }

      depths.markBit(node, depth);
      return depth;
    }

    Verdict start = evaluator.levelOf(node, startValue);
    // In BELOW_LX endValue is null, so only baseline matters.
    Verdict end   = (endValue == null) ? null : evaluator.levelOf(node, endValue);

    int depth = percentDelta(start, end);
    depths.markBit(node, depth);

    return depth;
  }

  /**
   * Returns the gap in percentage points, rounded. Example in BELOW_LX: baseline 0.8 and level 0.5
   * give round(100 × 0.3) = 30, so the node is shown; level 0.9 gives -10 and hides it. Marker -2
   * scores 0, while -1 and -3 count the whole reference value as the gap.
   */
  private int percentDelta(Verdict level, Verdict target)
  {
    // negative values are markers rather than real levels
    float value = level.getValue();
    if (value == -2.0F) {
      return 0;
    }

    if (mode == ExpandMode.BELOW_LX) {
      if (value == -1.0F) {
        return Math.round(100 * baseline.getValue());
      }
      if (value == -3.0F) {
        return Math.round(100 * baseline.getValue());
      }

      return Math.round(100 * (baseline.getValue() - value));
    }

    if (mode == ExpandMode.BELOW_TARGET) {
      if (value == -1.0F) {
        return Math.round(100 * target.getValue());
      }
      if (value == -3.0F) {
        return Math.round(100 * target.getValue());
      }

      return Math.round(100 * (target.getValue() - value));
    }

    // Any other mode scores 0, though ALL never reaches this method.
    return 0;
  }

  public void writeReport()
  {
    writeTitle();

    if (mode == ExpandMode.BELOW_LX) {
      this.out.addText(this.section.describe(strings[0]));
    }

    writeIntro();

    writeSectionHeader(3);
 
    this.phaseWriter.writeDescriptions(1);

    this.planeWriter.writeMethods(1);

    this.expertiseWriter.writeNotes();

    // The selected menu item's name is added only when the menu builder holds entries.
    if (context.getMenuBuilder().getSize() > 0) {
      this.out.addText(Messages.style(strings[8], TextStyle.Sentence) + strings[3] + context.getMenuBuilder().getSelectedItem().getName());
    }

    // Each group gets its own UsageFilter limited to the model's kinds, a new evaluator, and a
    // full tree pass.
    for (GroupNode node : this.model.getNodes()) {
      UsageFilter usage = UsageFilter.create(node, treeSource);
      usage.setSources(this.model.getKinds());

      writeTree(new RuleEvaluator(usage));
    }

    if (Edition.isEditionTwo()) {
      writeSummary();
    }

    this.out.flushAll();
  }

  /**
   * Scores must exist before sorting and writing, since both read depths; the renderer and path
   * are rebuilt for each tree.
   */
  private void writeTree(RuleEvaluator evaluator)
  {
    measureDepths(evaluator);

    this.nodeRenderer = new ColumnHeaders(this);

    List<TreeNode3> path = new ArrayList<TreeNode3>();

    this.out.beginItem(1, String.format(
                                        strings[1],
                                        Messages.style(
                                                      strings[10], TextStyle.Sentence),
                                        evaluator.toString()));

    for (Node2 node : sortNodes(treeSource.getNodesFor(context)))
    {
      writeNode(path, node, evaluator);
    }
  }

  private void writeNode(List<TreeNode3> path, Node2 node, RuleEvaluator evaluator)
  {
    if (node == null) {
      return;
    }

    // The same score and rule checks as writeSubtree, applied first so a pruned top node writes no
    // heading.
    if ((depths != null) && 
      (depths.findSetKey(node) <= 0)) {
      return;
    }

    if (!evaluator.getRuleSet().isRetained(node)) {
      return;
    }

    NodeEmitter emitter = new NodeEmitter(this.out);

    this.out.beginItem(2, node.toString());

    // title row

    this.out.beginGroup(nodeRenderer.rowCount());
    this.out.endTable();

    // The heading group holds one column label per renderer row, written before any data row.
    for (int i = 0; i < nodeRenderer.rowCount(); i++) {
      this.out.writeFormatted(nodeRenderer.labelAt(i), nodeRenderer.rowAt(i));
    }

    this.out.endGroup();

    emitter.attachLabels(path, nodeFactory.buildKeyRows(evaluator.getKey(), node));

    // The top node is written again as the first data row at depth 0, which also resets path to
    // hold just this node.
    writeSubtree(path, 0, node, evaluator, emitter);

    this.out.beginTable();

    emitter.flush();
  }

  /**
   * Checks run in order: level cap (only without filter), depth guard, score, rule set; the first
   * one that fails drops the node and its whole subtree.
   */
  private void writeSubtree(List<TreeNode3> path, int depth, Node2 node, RuleEvaluator evaluator, NodeEmitter emitter)
  {
    if (node == null) {
      return;
    }

    if ((filter == null) &&
      (node.getLevel() > minVersion)) {
      return;
    }

    if (depth > MAX_DEPTH) {
      return;
    }

    if ((depths != null) && 
      (depths.findSetKey(node) <= 0)) {
      return;
    }

    if (!evaluator.getRuleSet().isRetained(node)) {
      return;
    }

    // Keeps path equal to the ancestor chain: path [A, B, C] with node D at depth 1 becomes [A,
    // D].
    truncatePath(path, depth, node);

    Row row = this.nodeRenderer.createRow(depth, node, evaluator);

    this.out.endTable();

    for (int i = 0; i < this.nodeRenderer.rowCount(); i++) {
      this.out.writeFormatted(this.nodeRenderer.valueAt(i), row.cell(i));
    }

    emitter.attachLabels(path, this.nodeFactory.buildKeyRows(evaluator.getKey(), node));

    this.out.endGroup();

    // A node outside the filter is still written, but none of its children are.
    if ((filter != null) &&
      (!filter.containsTag(node))) {
      return;
    }

    for (Node2 child : sortNodes(node.getChildren())) {
      writeSubtree(path, depth + 1, child, evaluator, emitter);
    }
  }

  /**
   * In ALL mode the input list itself is returned; otherwise a copy is ordered by each node's
   * score from depths, highest first.
   */
  private List<Node2> sortNodes(List<Node2> input)
  {
    if (mode == ExpandMode.ALL) {
      return input;
    }

    List<Node2> list = new ArrayList<Node2>(input);

    int[]       keys = new int[list.size()];

    for (int i = 0; i < list.size(); i++) {
      keys[i] = this.depths.findSetKey((TreeNode3)list.get(i));
    }

    ParallelSorter.sortIntsDescendingWithList(keys.length, keys, list);

    return list;
  }

  /**
   * Labels without tags become the summary's columns; the header group has one extra slot for the
   * first column, so three labels give a group of 4.
   */
  private void writeSummary()
  {
    List<Record> values = new ArrayList<Record>();

    for (Record value : this.model.getLabels()) {
      if (value.hasTags()) continue;
      values.add(value);
    }

    this.out.beginItem(1, Messages.style(
                                   this.strings[2], TextStyle.Sentence));

    int size = 1 + values.size();

    this.out.beginGroup(size);
    this.out.endTable();

    this.out.writeFormatted( this.strings[6], Messages.plain( this.strings[12]));

    for (Record value : values) {
      this.out.writeFormatted( this.strings[11], value.getShortLabel());
    }

    this.out.endGroup();

    List<Item2> items = model.getAssets();

    // Two passes over the assets: first a value row each, then, under a new heading, notes and
    // items for each asset.
    for (Item2 asset : items) {
      writeColumnValues(values, asset);
    }

    this.out.beginTable();

    this.out.beginItem(2, Messages.style(
                                          this.strings[4], TextStyle.Sentence));

    for (Item2 asset : items) {
      writeCellBadges(values, asset);
    }
  }

  private void writeColumnValues( List<Record> values, Item2 asset)
  {
    if (!hasAnyValue(values, asset)) {
      return;
    }

    out.endTable();

    out.writeFormatted("", asset.toString());

    for (Record value : values) {
      // Missing rule, mode or verdict leaves an empty string, so every label still gets a cell and
      // columns stay aligned.
      String mode    = "";
      String verdict = "";

      FilterSpec3 lvl = asset.getRule(value);
      if (lvl != null) {
        Mode2 verMode = lvl.getMode();
        if (verMode != null) {
          mode = verMode.getName();
        }

        Verdict verLvl = lvl.getVerdict();
        if (verLvl != null) {
          verdict = verLvl.getLabel();
        }
      }

      out.writeFormatted("", String.format(
                                  strings[5], mode, verdict));
    }

    out.endGroup();
  }

  private void writeCellBadges(List<Record> values, Item2 asset)
  {
    if (!hasAnyValue(values, asset)) {
      return;
    }

    out.beginItem(3, asset.toString());

    for (Record value : values)
    {
      FilterSpec3 lvl = asset.getRule(value);
      // Labels without a rule for this asset write nothing; item names are listed in a level-1
      // block only when the set is non-empty.
      if (lvl == null) {
        continue;
      }

      out.endItem(4, value.getFullLabel());

      String textString = lvl.getNotes();
      if ((textString != null) && (textString.length() > 0)) {
        ReportHelper.writeLines(out, 1.0D, textString);
      }

      Set<ModuleItem> tagItems = lvl.getItems();
      if ((tagItems == null) || 
        (tagItems.size() == 0)) continue;

      out.endBlock();
      out.setLevel(1);

      for (ModuleItem tagItem : tagItems) {
        out.addText(tagItem.getQualifiedName());
      }

      out.endLine();
      out.beginBlock();
    }
  }

  /**
   * Returns true at the first label with a rule; an empty list gives false, so the asset is
   * skipped in both passes.
   */
  private boolean hasAnyValue( List<Record> values, Item2 asset)
  {
    for (Record value : values) {
      if (asset.getRule(value) != null) {
        return true;
      }
    }
    return false;
  }

  private void truncatePath(List<TreeNode3> path, int depth, Node2 node)
  {
    while (path.size() > depth) {
      path.remove(path.size() - 1);
    }

    path.add(node);
  }

  /**
   * Package-level read access to mode and scores; depths is null in ALL mode and before the first
   * tree is measured.
   */
  static ExpandMode getMode(ProjectTreeReport report) {
    return report.mode;
  }

  static BitMapIndex getDepths(ProjectTreeReport report) {
    return report.depths;
  }
}
