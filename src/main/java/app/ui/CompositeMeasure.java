/*
 * Combines several child scopes, one for each group node that the selection plan picks, into a
 * single measure over one report. Most queries are sent to the children in the order they were
 * built. Applicability and handling ask whether any child applies, text takes the first non-empty
 * answer, weights and scores are averages, ratings take the best, and editors are merged. Averaged
 * item scores are memoized in per-operation maps indexed by filter depth. Log output picks entries
 * from a static message table that a class initializer fills.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompositeMeasure extends PermissionNode {
  private final Report source;
  /**
   * One map per command-binder operation, selected by filter.getDepth(), holding each node's
   * averaged score or -2 when no child applied.
   */
  private final Map<TreeNode3, Double>[] valueCaches;
  /**
   * Sized like valueCaches, with one map per operation.
   */
  private final Map<TreeNode3, Double>[] countCaches;
  /**
   * Follows project node order, which decides which child answers first in explain, describe and
   * getKey.
   */
  private final List<PolicyScope> children;

  public CompositeMeasure(AppContext project, Report report, NodeSelection plan) {
    super(project);
    ExitStateEntry[] entry = ExitStateCache.getCache();
    source = report;
    if (source.isRoot())
      Log.log(messages[2]);

    Guard.check();

    children = new ArrayList<PolicyScope>();
    // A child exists only for nodes the plan selects; getOrCreateNodeLayout supplies the layout
    // for this report and node.
    for (GroupNode node: project.getNodes()) {
      if (plan.isSelected(node))
        children.add(project.getOrCreateNodeLayout(report, node));
      if (entry == null) break;
    }
    List<?> operations = project.getCommandBinder().getOperations();
    // The array length bounds the valid filter depths: a depth of operations.size() or more makes
    // cachedScore throw ArrayIndexOutOfBoundsException.
    valueCaches = new Map[operations.size()];
    for (int i = 0; i < valueCaches.length; i++) {
      valueCaches[i] = new HashMap<TreeNode3, Double>();
      if (entry == null) break;
    }
    countCaches = new Map[operations.size()];
    for (int j = 0; j < countCaches.length; j++) {
      countCaches[j] = new HashMap<TreeNode3, Double>();
      if (entry == null) break;
    }
  }

  @Override
  public String toString() {
    return source.toString();
  }

  @Override
  public boolean isApplicable(CatalogItem node) {
    ExitStateEntry[] cache = ExitStateCache.getCache();
    // Returns true on the first child that applies, and false when no child applies or there are
    // no children.
    for (PolicyScope child: children) {
      boolean flag = child.isApplicable(node);
      if (cache == null) return flag;
      if (flag) return child.isApplicable(node);
      if (cache == null) break;
    }
    return false;
  }

  @Override
  public String explain(CatalogItem node) {
    ExitStateEntry[] cache = ExitStateCache.getCache();
    // A null node gives an empty explanation without asking any child.
    if (node == null) return "";
    String result;
    for (PolicyScope scope: children) {
      result = scope.explain(node);
      if (cache == null) return result;
      // A null or empty explanation is skipped so a later child can answer.
      if (result != null && !result.isEmpty())
        return result;
      if (cache == null) break;
    }
    return "";
  }

  @Override
  public AppContext getModel() {
    return model;
  }

  @Override
  public GroupNode getKey() {
    try {
      // With no children, get(0) throws and the catch returns the registry root, so this never
      // fails for an empty measure.
      return children.get(0).getKey();
    } catch (Exception e) {
      return model.getNodeRegistry().getRoot();
    }
  }

  public void onMatch(TreeNode3 header, Record policy, Verdict status, boolean hidden) {
  }

  @Override
  public boolean isTrivial() {
    return false;
  }

  @Override
  public CellStatus getNodeStatus(Node2 header) {
    return findStatus(header);
  }

  @Override
  public CellStatus getLeafStatus(CatalogItem body) {
    return findStatus(body);
  }

  @Override
  public void start() {
    Log.log(messages[0]);
  }

  @Override
  public void stop() {
    Log.log(messages[3]);
  }

  @Override
  public void reset() {
  }

  @Override
  public void renderDefault(Applier builder, TreeNode3 node) {
    Log.log(messages[5]);
  }

  @Override
  public void render(Applier builder, TreeNode3 node, boolean state) {
    Log.log(messages[4]);
  }

  @Override
  public void update(Node2 header, Record scope) {
    Log.log(messages[1]);
  }

  @Override
  public NamedValue fill(NamedValue text, TreeNode3 header, Record policy, FilterSpec mode) {
    // Callers may pass null and get a fresh NamedValue back.
    if (text == null)
      text = new NamedValue();
    // A tagged policy always forces MATURITY, whatever mode was passed.
    if (policy.hasTags())
      mode = FilterSpec.MATURITY;
    Node2 node = header.getHeader();
    TreeNode4 body = header.getBody();
    // Header rows combine the children's score results, body rows combine per-child candidates,
    // and a node with neither gets empty text.
    if (node != null) {
      BaseRating score = combinedEvidence(node, policy);
      return text.setText(ValueMode.forMode(mode).format(header, score));
    } else if (body != null) {
      // The body is assumed to be a CatalogItem; any other TreeNode4 throws ClassCastException.
      BaseRating score = combineFor((CatalogItem) body, policy);
      return text.setText(ValueMode.forMode(mode).format(header, score));
    }
    return text.setText("");
  }

  @Override
  public void detach(TreeNode3 header) {
  }

  @Override
  public void attach(TreeNode3 header) {
  }

  @Override
  public boolean canHandle(TreeNode3 header) {
    ExitStateEntry[] cache = ExitStateCache.getCache();
    // True as soon as any child can handle the header; false for no children.
    for (PolicyScope child: children) {
      boolean flag = child.canHandle(header);
      if (cache == null) return flag;
      if (flag) return true;
      if (cache == null) break;
    }
    return false;
  }

  @Override
  public void visit(Node4 visitor) {
    ExitStateEntry[] entry = ExitStateCache.getCache();
    // Each child receives the same visitor, in child order.
    for (PolicyScope item: children) {
      item.visit(visitor);
      if (entry == null) return;
    }
  }

  @Override
  public double getNodeWeight(Node2 header, Record filter, Record scope) {
    return averageScore(header, filter, scope);
  }

  @Override
  public double getLeafWeight(CatalogItem body, Record filter, Record scope) {
    return averageScore(body, filter, scope);
  }

  // average weight over the applicable children, -2 when none applies
  private double averageScore(TreeNode3 node, Record filter, Record scope) {
    ExitStateEntry[] entry = ExitStateCache.getCache();
    double total = 0;
    int count = 0;
    for (PolicyScope policy: children) {
      boolean applicable = policy.canHandle(node);
      if (entry == null) break;
      if (applicable) {
        total += policy.evaluate(node, filter, scope);
        count++;
      }
    }
    // Unlike cachedScore, negative child weights are kept. For example, applicable weights 0.4 and
    // 0.8 give 1.2 / 2 = 0.6. The value -2 means no child applied.
    if (count == 0) return -2;
    return total / count;
  }

  public AccessLevel evaluate(TreeNode3 header) {
    ExitStateEntry[] entry = ExitStateCache.getCache();
    header.getBody();
    int state = 0;
    for (PolicyScope policy: children) {
      if (policy.canHandle(header))
        ++state;
      if (entry == null) {
        break;
      }
    }
    // Dots marks a partial result. With three children, two handling gives Dots, three gives YES
    // and none gives NO. With no children the zero count is checked first, so the result is NO,
    // not YES.
    AccessLevel tick = AccessLevel.Dots;
    if (state == 0)
      tick = AccessLevel.NO;
    else if (state == children.size())
      tick = AccessLevel.YES;
    return tick;
  }

  @Override
  public ColorMarker evaluateRange(Node2 node, Record filter, Record scope) {
    return ColorMarker.NONE;
  }

  @Override
  public void dispose() {
    Log.logCaller();
  }

  @Override
  public String describe(TreeNode3 header) {
    ExitStateEntry[] entry = ExitStateCache.getCache();
    for (PolicyScope scope: children) {
      String description = scope.describe(header);
      // Each child must return a non-null description, because isEmpty is called on it.
      if (entry == null || !description.isEmpty())
        return description;
    }
    return "";
  }

  @Override
  public Report getSource() {
    return source;
  }

  /**
   * Averages cachedScore over the report's items. Items scoring exactly -2 (no applicable child)
   * are left out of the count. Other negative values count but add nothing. For example, 0.5, -2
   * and -1 give 0.5 / 2 = 0.25. With no counted items the result is 0.
   */
  public double averageOver(Record scope) {
    double score = 0;
    ExitStateEntry[] entry = ExitStateCache.getCache();
    int flag = 0;
    for (CatalogItem node: source.getItems()) {
      double value = cachedScore(node, scope);
      // Only the exact value -2 counts as not applicable; values below -2 still count.
      boolean isApplicable = (value > -2) ? true: ((value == -2) ? false: true);
      if (entry == null) break;
      if (!isApplicable && entry != null) continue;
      if (value >= 0) {
        score += value;
      }
      ++flag;
      if (entry == null) break;
    }
    if (flag == 0) return 0;
    return score / flag;
  }

  /**
   * The first call for a node and depth computes and stores the value, and later calls return it.
   * reset leaves the maps untouched, so entries last as long as this object. For example, widths
   * 0.2, -1 and 0.6 from applicable children ignore the -1 and give (0.2 + 0.6) / 2 = 0.4.
   */
  public double cachedScore(TreeNode3 node, Record filter) {
    ExitStateEntry[] entry = ExitStateCache.getCache();
    Map<TreeNode3, Double> cache = valueCaches[filter.getDepth()];
    Double item = cache.get(node);
    if (item != null) {
      return item;
    }
    double result = 0;
    int state = 0;
    for (PolicyScope policy: children) {
      boolean isApplicable = policy.canHandle(node);
      if (entry == null) break;
      if (isApplicable || entry == null) {
        double value = node.computeWidth(policy, filter);
        // Negative widths count neither toward the sum nor the divisor, so if only negative widths
        // are found the result is -2.
        if (value >= 0) {
          result += value;
          ++state;
        }
        if (entry == null) break;
      }
    }
    if (state == 0)
      result = -2;
    else
      result /= state;
    // The -2 result is cached too, so a node with no applicable child is not recomputed.
    cache.put(node, result);
    return result;
  }

  /**
   * Each child's score result for this header and filter goes into one tracker, and the snapshot
   * is the combined rating.
   */
  public BaseRating combinedEvidence(Node2 header, Record filter) {
    ExitStateEntry[] entry = ExitStateCache.getCache();
    ScoreTracker tracker = new ScoreTracker(model);
    for (PolicyScope policy: children) {
      if (entry == null) break;
      tracker.add(header, policy.getSelectionState().getScoreResult(header, filter));
    }
    return tracker.snapshot();
  }

  /**
   * Builds one tracker entry per report item from combineFor.
   */
  public BaseRating perTarget(Record scope) {
    ExitStateEntry[] entry = ExitStateCache.getCache();
    ScoreTracker chart = new ScoreTracker(model);
    for (CatalogItem body: source.getItems()) {
      BaseRating score = combineFor(body, scope);
      if (entry == null) break;
      chart.add(body, score);
    }
    return chart.snapshot();
  }

  public BaseRating combineFor(CatalogItem body, Record scope) {
    ExitStateEntry[] entry = ExitStateCache.getCache();
    // Drop targets always rate EMPTY and skip the children.
    if (body.isDropTarget())
      return BaseRating.EMPTY;
    ScoreTracker result = new ScoreTracker(model);
    for (PolicyScope scope2: children) {
      if (entry == null) break;
      result.add(body, body.getCandidate(scope2, scope));
    }
    return result.snapshot();
  }

  public Collection<PolicyScope> getScopes() {
    return children;
  }

  /**
   * Folds Rating.best over the children, starting from null, so a measure with no children rates
   * null.
   */
  @Override
  public Rating rate(TreeNode3 header) {
    Rating result = null;
    ExitStateEntry[] entry = ExitStateCache.getCache();
    for (PolicyScope policy: children) {
      Rating combined = Rating.best(result, policy.rate(header));
      if (entry == null) return combined;
      result = combined;
    }
    return result;
  }

  @Override
  public double scoreFirst(Record scope) {
    return 0;
  }

  @Override
  public double scoreSecond(Record scope) {
    return 0;
  }

  /**
   * Returns SOME if any child reports a status other than NONE, otherwise null rather than NONE,
   * so callers must handle null.
   */
  public CellStatus findStatus(TreeNode3 header) {
    ExitStateEntry[] entry = ExitStateCache.getCache();
    for (PolicyScope child: children) {
      if (child.getStatus(header) != CellStatus.NONE)
        return CellStatus.SOME;
      if (entry == null) break;
    }
    return null;
  }

  @Override
  public NameMapper getFilter() {
    return null;
  }

  @Override
  public FormatterFactory getRecorder() {
    return null;
  }

  /**
   * Collects every child's editor items into one set owned by this model.
   */
  @Override
  public ItemSet createEditor(TreeNode3 node) {
    ExitStateEntry[] entry = ExitStateCache.getCache();
    ItemSet all = new ItemSet(model);
    for (PolicyScope child: children) {
      if (entry == null) return all;
      all.addAll(child.createEditor(node));
    }
    return all;
  }

  @Override
  public BaseFilter getModelOps() {
    return null;
  }

  public boolean hasNode(GroupNode node) {
    ExitStateEntry[] entry = ExitStateCache.getCache();
    for (PolicyScope child: children) {
      // Compares through the child's key, so a child with a null key throws NullPointerException
      // here.
      boolean flag = child.getKey().equals(node);
      if (entry == null) return flag;
      if (flag) return true;
      if (entry == null) break;
    }
    return false;
  }

  // encrypted strings live here
  private static final String[] messages;
  static {
    // Fills the six messages slots read by the log calls above.
    String[] parts = new String[6];
    int index = 0;
    String data = "";
    int length = "".length();
    char chunkLength = '\u001e';
    int position = -1;
    int key = 39;
    boolean secondPart = false;
    // Each pass takes a chunk after the current position and XORs every character with key ^ mask,
    // where the mask cycles through seven values by character index. The chunk is interned into
    // the next slot.
    while (true) {
      if (data.isEmpty()) break;
      String chunk = data.substring(++position, position + chunkLength);
      char[] characters = chunk.toCharArray();
      int i = 0;
      do {
        int mask;
        switch (i % 7) {
          case 0: mask = 7; break;
          case 1: mask = 89; break;
          case 2: mask = 57; break;
          case 3: mask = 97; break;
          case 4: mask = 57; break;
          case 5: mask = 87; break;
          default: mask = 42; break;
        }
        characters[i] = (char) (characters[i] ^ (key ^ mask));
        i++;
      } while (i < characters.length);
      parts[index++] = new String(characters).intern();
      position += chunkLength;
      // The character after a chunk gives the length of the next chunk, and this repeats until the
      // block is used up.
      if (position < length) {
        chunkLength = data.charAt(position);
        continue;
      }
      // After the first block, the loop resets its position, length and key for the second block,
      // and it stops after that block.
      if (secondPart) break;
      // switch over to the second encoded block
      data = "";
      length = "".length();
      chunkLength = '\u0019';
      position = -1;
      key = 51;
      secondPart = true;
    }
    messages = parts;
  }
}
