/*
 * Builds a Swing tree model of what a list of references points to. The constructor first collects
 * the reports that own each reference body. It keeps the registered reports found in that set,
 * then adds two kinds of subtree under a root labelled with the given name: one for node-tree
 * sections present in the references, and one per matched report. A report subtree holds its flat
 * items that appear in the references, expanded recursively by link kind through the LinkTypeMap
 * numbers. A BitSet of item indices on the current path stops cycles, and the finished tree is
 * read through getRoot.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class ReferenceTreeBuilder {

    /**
     * Matched reports in the order Registry.getReports yields them, each in its registered form.
     */
    private final List<Report> matched;

    private final DefaultMutableTreeNode root;

    /**
     * Indices of the catalog items on the current recursion path. addChildren sets a bit on entry
     * and clears it on exit.
     */
    private final BitSet visited;

    public ReferenceTreeBuilder(String name, AppContext ctx, List<TreeNode3> refs, BaseFilter filter) {
        visited = new BitSet();
        // A set gives constant-time membership tests in the loop below and collapses reports
        // shared by several references.
        Set<Report> collected = new HashSet<>();
        for (TreeNode3 record : refs) {
            Object body = record.getBody();
            // References without a body contribute no report.
            if (body != null) {
                Report def = record.getBody().getRegistry();
                collected.add(def);
            }
        }
        {
            matched = new ArrayList<>();
            for (Report report : Registry.getReports()) {
                // The registered form is both compared and stored, so it must be the same kind of
                // value that getRegistry put into the set.
                Report def = ctx.registerResource(report);
                if (collected.contains(def)) {
                    matched.add(def);
                }
            }
        }
        root = new DefaultMutableTreeNode(name);
        // The sections subtree is always the first child, even when no section matched and it is
        // empty.
        root.add(buildSections(refs));
        {
            for (Report def : matched) {
                root.add(buildEntryNode(def, refs, filter));
            }
        }
    }

    public DefaultMutableTreeNode getRoot() {
        return root;
    }

    private MutableTreeNode buildSections(List<TreeNode3> refs) {
        NodeTree rootNode = Registry.getNodeTree();
        DefaultMutableTreeNode treeRoot = new DefaultMutableTreeNode(rootNode);
        List<Node2> sections = rootNode.getFlatNodes();
        for (Node2 section : sections) {
            if (refs.contains(section)) {
                MutableTreeNode sectionNode = buildNode(section);
                treeRoot.add(sectionNode);
            }
        }
        return treeRoot;
    }

    /**
     * Copies a node's whole subtree with no filter and no cycle check, so the recursion depth
     * follows the node tree's depth.
     */
    private MutableTreeNode buildNode(Node2 node) {
        DefaultMutableTreeNode result = new DefaultMutableTreeNode(node);
        List<Node2> children = node.getChildren();
        for (Node2 child : children) {
            MutableTreeNode childNode = buildNode(child);
            result.add(childNode);
        }
        return result;
    }

    /**
     * Only flat items of the report that also occur in the references become children, each
     * expanded through buildLinkNode.
     */
    private MutableTreeNode buildEntryNode(Report def, List<TreeNode3> refs, BaseFilter filter) {
        DefaultMutableTreeNode entry = new DefaultMutableTreeNode(def);
        List<CatalogItem> items = def.getFlatItems();
        for (CatalogItem item : items) {
            if (refs.contains(item)) {
                MutableTreeNode textNode = buildLinkNode(item, filter);
                entry.add(textNode);
            }
        }
        return entry;
    }

    private MutableTreeNode buildLinkNode(CatalogItem entry, BaseFilter iterFilter) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(entry);
        addChildren(node, entry, iterFilter);
        return node;
    }

    /**
     * Expands an item's children by kind. Example: item A with index 3 has a child B that links
     * back to A. Expanding A sets bit 3, B is expanded, and B's child A finds bit 3 set and
     * returns, so that A ends up as a leaf.
     */
    private void addChildren(DefaultMutableTreeNode parent, CatalogItem entry, BaseFilter iterFilter) {
        if (visited.get(entry.getIndex())) {
            return;
        }
        visited.set(entry.getIndex());
        {
            List<CatalogItem> children = entry.getChildren();
            for (CatalogItem child : children) {
                // Null children are logged and skipped rather than stopping the walk.
                if (child == null) {
                    Log.log(ReferenceTreeBuilder.TEXTS[1]);
                    continue;
                }
                // A null filter accepts every child.
                if (iterFilter != null && !iterFilter.accepts(child)) {
                    continue;
                }
                {
                    // A kind that maps to 0 matches no case, so that child is dropped without any
                    // node or log entry.
                    switch (LinkTypeMap.ordinals[child.getKind().ordinal()]) {
                        case 1 ->
                            {
                                MutableTreeNode rowNode = buildLinkNode(child, iterFilter);
                                parent.add(rowNode);
                            }
                        // These kinds are expanded the same way as kind 1.
                        case 2, 3 ->
                            {
                                MutableTreeNode rowNode = buildLinkNode(child, iterFilter);
                                parent.add(rowNode);
                            }
                        case 4 ->
                            {
                                // Follows the child's option node into the node tree. The filter
                                // is converted to a usage filter for that subtree, and nothing is
                                // added when there is no option.
                                Node2 target = child.getOption();
                                if (target != null) {
                                    UsageFilter newFilter = BaseFilter.toUsage(iterFilter);
                                    MutableTreeNode typeNode = buildTypeNode(target, newFilter);
                                    parent.add(typeNode);
                                }
                            }
                        case 5 ->
                            {
                                // Added as a leaf, and its children are never walked.
                                DefaultMutableTreeNode node = new DefaultMutableTreeNode(child);
                                parent.add(node);
                            }
                        case 6 ->
                            {
                                // Expands the child's body item in place of the child itself, so
                                // the body's index is the one checked against visited.
                                MutableTreeNode rowNode = buildLinkNode(child.getBody(), iterFilter);
                                parent.add(rowNode);
                            }
                        case 7 ->
                            {
                                // This kind is only logged together with the child; no tree node
                                // is added.
                                Log.logPair(ReferenceTreeBuilder.TEXTS[0], child);
                            }
                    }
                }
            }
        }
        // Clearing the bit lets the same item appear again under other branches, while it still
        // cannot appear beneath itself.
        visited.clear(entry.getIndex());
    }

    private MutableTreeNode buildTypeNode(Node2 entry, UsageFilter filter) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(entry);
        List<Node2> children = entry.getChildren();
        for (Node2 child : children) {
            // A rejected child drops its whole subtree, and a null filter keeps every child.
            if (filter == null || filter.isRetained(child)) {
                MutableTreeNode childNode = buildTypeNode(child, filter);
                node.add(childNode);
            }
        }
        return node;
    }

    private static final String TEXTS[];

    static {
        String ids[] = new String[2];
        int i = 0;
        String t = "";
        int l = "".length();
        char c = '\u0011';
        int j = -1;
        while (true) {
            if (t.isEmpty()) break;
            j++;
            char a[] = t.substring(j, j + c).toCharArray();
            int i1 = 0;
            do {
                int mix;
                switch (i1 % 7) {
                    case 0:
                        mix = 35;
                        break;
                    case 1:
                        mix = 88;
                        break;
                    case 2:
                        mix = 31;
                        break;
                    case 3:
                        mix = 4;
                        break;
                    case 4:
                        mix = 127;
                        break;
                    case 5:
                        mix = 20;
                        break;
                    default:
                        mix = 72;
                        break;
                }
                a[i1] = (char) (a[i1] ^ (60 ^ mix));
                i1++;
            } while (i1 < a.length);
            ids[i++] = new String(a).intern();
            if ((j += c) < l) {
                c = t.charAt(j);
            } else {
                break;
            }
        }
        TEXTS = ids;
    }
}
