/*
 * Collects the best Rating found for each Node2 of a tree, on behalf of one group node. The
 * constructor filters a node set by the group node's kind; by default the set holds the owner
 * project's current selection. If anything remains, it computes one color range from the set and
 * passes each tree node, in turn, to NodeScoring.evaluate along with this evaluator. putResult
 * merges each new rating with the stored one through Rating.best, and getResult reads ratings,
 * following lazy references to their targets.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

public class NodeEvaluator {
  private final NodeTree context;
  private final GroupNode node;
  /**
   * Holds the best rating per header; keys are stored as given to putResult.
   */
  private final Map<Node2, Rating> resultsByKey;

  // encrypted strings live here
  private static final String[] messages;
  static {
    // Fills the four messages slots used by putResult, with the same chunked XOR loop and two
    // blocks, each with its own key.
    String[] data = new String[4];
    int i = 0;
    String s = "";
    int len = "".length();
    char c = '\b';
    int n = -1;
    int key = 84;
    boolean secondPart = false;
    while (true) {
      if (s.isEmpty()) break;
      String chunk = s.substring(++n, n + c);
      char[] cs = chunk.toCharArray();
      int k = 0;
      do {
        int mask;
        switch (k % 7) {
          case 0: mask = 5; break;
          case 1: mask = 15; break;
          case 2: mask = 106; break;
          case 3: mask = 110; break;
          case 4: mask = 87; break;
          case 5: mask = 36; break;
          default: mask = 52; break;
        }
        cs[k] = (char) (cs[k] ^ (key ^ mask));
        k++;
      } while (k < cs.length);
      data[i++] = new String(cs).intern();
      n += c;
      if (n < len) {
        c = s.charAt(n);
        continue;
      }
      if (secondPart) break;
      // switch over to the second encoded block
      s = "";
      len = "".length();
      c = '\t';
      n = -1;
      key = 63;
      secondPart = true;
    }
    messages = data;
  }

  public NodeEvaluator(NodeTree header, GroupNode node) {
    // By default the set comes from the selection in the owner project's UI.
    this(header, node, createState(node.getOwner()));
  }

  public NodeEvaluator(NodeTree header, GroupNode node, NodeSet state) {
    this.resultsByKey = new HashMap<Node2, Rating>();
    this.context = header;
    this.node = node;
    // The given set is filtered in place. If everything is excluded, nothing is evaluated and
    // every getResult returns null.
    state.filterByKind(node);
    if (state.allExcluded()) {
      return;
    }
    evaluateAll(state);
  }

  static NodeSet createState(AppContext project) {
    // Edition two takes the selection from the secondary panel; otherwise it comes from the view
    // tools.
    if (Edition.isEditionTwo()) {
      SecondaryPanel panel = project.getSecondaryPanel();
      return new NodeSet(panel.getSelectedNodes());
    }
    CellFormatter2 panel = project.getViewTools();
    return new NodeSet(panel.getSelectedNodes());
  }

  private void evaluateAll(NodeSet state) {
    ExitStateEntry[] cache = ExitStateCache.getCache();
    // The range is computed once from the filtered set and shared by every node's evaluation.
    ColorLevel range = Limits.forNodes(state);
    Iterable<Node2> nodes = context.getNodes();
    for (Node2 node: nodes) {
      evaluateOne(node, state, range);
      if (cache == null) {
        break;
      }
    }
  }

  public void putResult(Node2 header, Rating score) {
    if (header.getName().equals(messages[2]))
      Log.logPair(messages[3], (Object) header.getName());
    if (header.getName().equals(messages[0]))
      Log.logPair(messages[1], (Object) header.getName());
    // Because this goes through getResult, a LazyReference header takes its existing rating from
    // its resolved target, while the merged rating is stored under the reference itself.
    Rating existing = getResult(header);
    Rating best = Rating.best(existing, score);
    resultsByKey.put(header, best);
  }

  public GroupNode getNode() {
    return node;
  }

  public Rating getResult(Node2 header) {
    if (header == null)
      return null;
    // References are followed recursively until a plain node is reached; an unresolved reference
    // yields null.
    if (header instanceof LazyReference) {
      Node2 resolved = ((LazyReference)header).resolveTarget();
      if (resolved == null)
        return null;
      return getResult(resolved);
    }
    Rating result = resultsByKey.get(header);
    return result;
  }

  private void evaluateOne(Node2 header, NodeSet state, ColorLevel range) {
    NodeScoring.evaluate(this, header, state, range);
  }
}
