/*
 * Writes a text report about a selected set of group nodes through a FanOutLogger. The constructor
 * resolves the context's node, column and mode selections once into roots, repositories and
 * plugins, and each print method then walks those lists. They print dependencies and descriptions
 * per root, a ConditionNode tree of every registered node, a table of per-root values from a
 * DataSource, and the member paths that lead to items a root's owner modifies. Output is grouped
 * by pairing header or label writes with discard, beginSection and flushAll calls. messages is
 * shared: printDetails clears it and printWarnings numbers its entries.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class TreeReporter {

  private final XmlNode project;
  private final FanOutLogger writer;
  private final AppContext graph;
  private final List<GroupNode> roots;
  private final List<Column> repositories;
  private final List<Mode2> plugins;
  private final List<String> messages = new ArrayList<String>();
  private final ReportContext context;
  private static final String[] STRINGS;

  static {
    // Decodes the packed string table.
    String[] decoded = new String[8];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = 12;
    int position = -1;
    int key = 101;
    boolean secondPart = false;
    while (true) {
      if (packed.isEmpty()) break;
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 114;
            break;
          case 1:
            mask = 77;
            break;
          case 2:
            mask = 25;
            break;
          case 3:
            mask = 122;
            break;
          case 4:
            mask = 57;
            break;
          case 5:
            mask = 125;
            break;
          default:
            mask = 16;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      if (secondPart) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      chunkLength = 6;
      position = -1;
      key = 61;
      secondPart = true;
    }
    STRINGS = decoded;
  }

  /**
   * The resolve calls go through this.context, which is why that field is assigned before them.
   */
  TreeReporter(ReportContext context) {
    project = context.getConfig();
    this.context = context;
    writer = new FanOutLogger(context);
    graph = context.getApp();
    roots = this.context.resolveNodes(context.getNodeSelection());
    repositories = this.context.resolveColumns(context.getColumnSelection());
    plugins = this.context.resolveModes(context.getModeSelection());
  }

  /**
   * Passes the config attribute under STRINGS[3], or an empty string when it is absent, to
   * addLines together with the selected roots.
   */
  void printTitle() {
    String value = project.getAttributeOrDefault(STRINGS[3], "");
    context.addLines(value, roots);
  }

  /**
   * For each root, writes a header, then its parent and each of its tags as level-1 lines using
   * two-placeholder patterns, closes the section, appends the note wrapped at weight 0.5, and
   * flushes. A root without a parent gets no parent line.
   */
  void printDependencies() {
    int stop = ReportContext.controlFlag();
    for (GroupNode target : roots) {
      writer.writeHeader(target.toString());
      writer.discard();
      GroupNode master = target.getParent();
      if (master != null) {
        writer.writeCounted(1, String.format(STRINGS[6], Messages.get(STRINGS[5]), master));
      }
      tags: {
        for (ClassNode note : target.getTagSet()) {
          writer.writeCounted(1, String.format(STRINGS[7], Messages.get(STRINGS[0]), note));
          if (stop != 0) {
            break tags;
          }
        }
        writer.beginSection();
      }
      String text = target.getNote();
      if (text != null && !text.isEmpty()) {
        addWrapped(0.5, text);
      }
      writer.flushAll();
      if (stop != 0) {
        return;
      }
    }
  }

  /**
   * Covers every registered node, not only the selected roots. Each node becomes a child of a
   * localized root label, with the addChild flag set when the node is not selected. markOmitted
   * then adds the node's descendants.
   */
  void printTree() {
    int stop = ReportContext.controlFlag();
    ConditionNode result = new ConditionNode(true, Messages.get(STRINGS[4]));
    for (GroupNode node : graph.getNodeRegistry().getNodes()) {
      String label = node.toString();
      if (stop != 0) {
        break;
      }
      boolean skipNode = !roots.contains(node);
      ConditionNode cand = result.addChild(skipNode, label);
      List<GroupNode> deps = node.getChildren();
      markOmitted(cand, deps, roots);
    }
    writeResult(result);
  }

  /**
   * With a zero control flag, a source that has children always becomes a section, flagged when it
   * is not in choices, and is then descended into. A childless source is added, unflagged, only
   * when it is in choices. For example, with choices {B}, a branch A holding leaves B and C yields
   * a flagged section A that contains only B.
   */
  private static void markOmitted(ConditionNode screen, List<GroupNode> sources, List<GroupNode> choices) {
    int stop = ReportContext.controlFlag();
    for (GroupNode src : sources) {
      boolean omit = !choices.contains(src);
      entry: {
        if (!src.getChildren().isEmpty()) {
          String name = src.toString();
          ConditionNode section = screen.addChild(omit, name);
          markOmitted(section, src.getChildren(), choices);
          if (stop == 0) {
            break entry;
          }
        }
        if (choices.contains(src)) {
          screen.addChild(false, src.toString());
        }
      }
      if (stop != 0) {
        break;
      }
    }
  }

  /**
   * Flushes pending output, then prints only a satisfied root: its label, then its children
   * starting at level 1, then a closing beginSection.
   */
  private void writeResult(ConditionNode result) {
    int stop = ReportContext.controlFlag();
    writer.flushAll();
    if (!result.isSatisfied()) {
      return;
    }
    writer.writeLabel(result.getLabel());
    writer.discard();
    for (ConditionNode child : result.getChildren()) {
      writeNode(1, child);
      if (stop != 0) {
        return;
      }
      if (stop != 0) {
        break;
      }
    }
    writer.beginSection();
  }

  /**
   * An unsatisfied node is skipped together with its whole subtree, because the check comes before
   * any recursion. Each child is written one level deeper.
   */
  private void writeNode(int level, ConditionNode tree) {
    int stop = ReportContext.branchFlag();
    if (!tree.isSatisfied()) {
      return;
    }
    writer.writeCounted(level, tree.getLabel());
    writer.discard();
    for (ConditionNode child : tree.getChildren()) {
      writeNode(level + 1, child);
      if (stop == 0) {
        return;
      }
      if (stop == 0) {
        break;
      }
    }
    writer.beginSection();
  }

  /**
   * Writes only a header and the note, wrapped at weight 1.0, then flushes for each root.
   */
  void printDescriptions() {
    int stop = ReportContext.controlFlag();
    for (GroupNode node : roots) {
      writer.writeHeader(node.toString());
      String text = node.getNote();
      if (text != null && !text.isEmpty()) {
        addWrapped(1.0, text);
      }
      writer.flushAll();
      if (stop != 0) {
        break;
      }
    }
  }

  /**
   * Writes nothing unless mode state is enabled and at least one selected root is active.
   */
  void printDetails() {
    int stop = ReportContext.controlFlag();
    if (!graph.getModeState().isEnabled()) {
      return;
    }
    DataSource grid = new DataSource(graph);
    boolean hasActive = false;
    scan: {
      for (GroupNode root : roots) {
        // The non-short-circuit OR calls isActive on each root, even after an active one is found.
        hasActive = hasActive | root.isActive();
        if (stop != 0) {
          break scan;
        }
      }
      if (!hasActive) {
        return;
      }
      messages.clear();
      writer.finish();
    }
    List<StyleNode> nodes = new ArrayList<StyleNode>();
    // The header cells follow the same edition choice as the rows below: plugin names in edition
    // two, repository labels otherwise.
    nodes.add(new StyleNode(ColumnKind.bold, Messages.get(STRINGS[1])));
    header: {
      boolean multi = false;
      if (Edition.isEditionTwo()) {
        for (Mode2 part : plugins) {
          nodes.add(new StyleNode(ColumnKind.boldLabeled, part.getName()));
          if (stop != 0) {
            break header;
          }
          if (stop != 0) {
            break;
          }
        }
        multi = stop == 0;
      }
      if (!multi) {
        for (Column repo : repositories) {
          nodes.add(new StyleNode(ColumnKind.boldLabeled, repo.getLabel()));
          if (stop != 0) {
            break header;
          }
          if (stop != 0) {
            break;
          }
        }
      }
      writer.writeAll(nodes);
    }
    for (GroupNode root : roots) {
      if (stop != 0) {
        return;
      }
      if (Edition.isEditionTwo()) {
        writeArtifactRow(root, grid);
        if (stop != 0) {
          writeVersionRow(root, grid);
        }
      } else {
        writeVersionRow(root, grid);
      }
      if (stop != 0) {
        break;
      }
    }
    writer.reset();
    printWarnings();
  }

  private void writeVersionRow(GroupNode root, DataSource cache) {
    // One cell for the root name plus one per repository, so three repositories give advance(4).
    int span = 1 + repositories.size();
    writer.advance(span);
    int stop = ReportContext.controlFlag();
    writer.writeText(root.toString());
    for (Column repo : repositories) {
      writer.writeText(cache.getGroupValue(root, repo).toString());
      if (stop != 0) {
        return;
      }
      if (stop != 0) {
        break;
      }
    }
    writer.finishAll();
  }

  private void writeArtifactRow(GroupNode root, DataSource cache) {
    int stop = ReportContext.branchFlag();
    // Uses the same row layout as writeVersionRow, but keyed by plugins.
    int span = 1 + plugins.size();
    writer.advance(span);
    writer.writeText(root.toString());
    for (Mode2 mode : plugins) {
      writer.writeText(cache.getGroupValue(root, mode).toString());
      if (stop == 0) {
        return;
      }
      if (stop == 0) {
        break;
      }
    }
    writer.finishAll();
  }

  void printPaths() {
    int stop = ReportContext.branchFlag();
    for (GroupNode root : roots) {
      printPathsFor(root);
      if (stop == 0) {
        break;
      }
    }
  }

  /**
   * Gathers the member nodes on paths to the items marked for root. When none are found, the root
   * gets no header and nothing is printed; otherwise each top member tree is printed, filtered to
   * that set.
   */
  private void printPathsFor(GroupNode root) {
    int stop = ReportContext.branchFlag();
    Set<MemberNode> candidates = new HashSet<MemberNode>();
    collect: {
      for (MemberNode top : MemberIndex.getRoots()) {
        collectPaths(root, top, candidates);
        if (stop == 0) {
          break collect;
        }
        if (stop != 0) {
          continue;
        }
      }
      if (candidates.isEmpty()) {
        return;
      }
      writer.writeHeader(root.toString());
      writer.discard();
    }
    for (MemberNode top : MemberIndex.getRoots()) {
      printPath(top, candidates, 0);
      if (stop == 0) {
        return;
      }
      if (stop == 0) {
        break;
      }
    }
    writer.beginSection();
    writer.flushAll();
  }

  /**
   * When root's owner modifier map marks item, the method adds item and its ancestors to target so
   * that printPath can reach it from its top member, and then recurses into children.
   */
  private void collectPaths(GroupNode root, MemberNode item, Set<MemberNode> target) {
    int stop = ReportContext.branchFlag();
    ModifierMap modifiers = root.owner.getModifiers();
    MemberNode start;
    walk: {
      if (modifiers.hasItemModifier(root, item)) {
        MemberNode parent = item;
        while (parent != null) {
          target.add(parent);
          start = parent.getParent();
          if (stop == 0) {
            break walk;
          }
          parent = start;
        }
      }
      start = item;
    }
    for (MemberNode next : start.getChildren()) {
      collectPaths(root, next, target);
      if (stop == 0) {
        break;
      }
    }
  }

  /**
   * A node missing from paths cuts off its whole subtree, which is why collectPaths records every
   * ancestor. Printed depth is one more than the recursion depth.
   */
  private void printPath(MemberNode node, Set<MemberNode> paths, int depth) {
    int stop = ReportContext.controlFlag();
    if (!paths.contains(node)) {
      return;
    }
    writer.writeCounted(depth + 1, node.describe());
    if (!node.hasChildren()) {
      return;
    }
    for (MemberNode child : node.getChildren()) {
      printPath(child, paths, depth + 1);
      if (stop != 0) {
        break;
      }
    }
  }

  /**
   * An empty list writes nothing, not even the flushes. Otherwise each message becomes a row
   * numbered from 1.
   */
  private void printWarnings() {
    int stop = ReportContext.controlFlag();
    if (messages.isEmpty()) {
      return;
    }
    writer.flushAll();
    int order = 0;
    while (order < messages.size()) {
      String line = messages.get(order);
      writer.writeRange(2, -1, "" + (order + 1), line);
      order += 1;
      if (stop != 0) {
        return;
      }
      if (stop != 0) {
        break;
      }
    }
    writer.flushAll();
  }

  /**
   * String.split treats STRINGS[2] as a regular expression, and the empty pieces between adjacent
   * separators are dropped here.
   */
  private void addWrapped(double weight, String text) {
    int stop = ReportContext.controlFlag();
    if (text == null || text.isEmpty()) {
      return;
    }
    String[] parts = text.split(STRINGS[2]);
    for (String part : parts) {
      if (!part.isEmpty()) {
        writer.writeRepeated(weight, part);
      }
      if (stop != 0) {
        break;
      }
    }
  }
}
