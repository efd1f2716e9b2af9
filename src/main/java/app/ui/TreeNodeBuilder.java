/*
 * Builds a Swing node tree for a Report. The constructor adds a node for each report item that
 * passes the filter and the drop-target rule, and createNode and populateChildren add children
 * recursively by kind. Link children are queued rather than expanded at once, and the constructor
 * then drains the queue, expanding a link's body only if no node has yet been built for that
 * body's index. Member options go through createMemberNode and createChildNodes, filtered by
 * usage; refreshNode later rebuilds one body's children in an existing model and signals the
 * change.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

public class TreeNodeBuilder
{
    private final DefaultMutableTreeNode root;
    /**
     * Bits set by item index in populateChildren; a set bit stops a queued link from expanding the
     * same body again, which ends the queue loop even when bodies link back to each other.
     */
    private final BitSet visitedIds = new BitSet();
    private final BaseFilter filter;
    /**
     * ControlLink nodes waiting for the constructor's loop to expand their bodies.
     */
    private List<DefaultMutableTreeNode> pendingNodes =
        new ArrayList<DefaultMutableTreeNode>();
    /**
     * Fixed at construction from the edition checks in shouldShowMembers; when false, Reference
     * children are left out.
     */
    private final boolean useFallback;
    private static final String[] messages;

    // decodes the message table: each entry is preceded by its length
    static
    {
        final String encoded = "";
        final String[] decoded = new String[2];
        int count = 0;
        int length = 24;
        int start = -1;
        while (true)
        {
            if (encoded.isEmpty()) break;
            start++;
            final char[] chars = encoded.substring(start, start + length).toCharArray();
            int pos = 0;
            do
            {
                final int mask;
                switch (pos % 7)
                {
                    case 0: mask = 22; break;
                    case 1: mask = 103; break;
                    case 2: mask = 59; break;
                    case 3: mask = 18; break;
                    case 4: mask = 26; break;
                    case 5: mask = 121; break;
                    default: mask = 79; break;
                }
                chars[pos] = (char)(chars[pos] ^ (45 ^ mask));
                pos++;
            }
            while (pos < chars.length);

            decoded[count++] = new String(chars).intern();
            start += length;
            if (start >= encoded.length()) break;
            length = encoded.charAt(start);
        }
        messages = decoded;
    }

    public TreeNodeBuilder(final Report definition,
                        final BaseFilter filter)
    {
    	final int[] slots = BasePanel3.getSharedSlots();
        this.filter = filter;
        this.useFallback = shouldShowMembers();

        // When the report is enabled, items marked as drop targets are kept; otherwise they are
        // skipped.
        final boolean showAll = definition.isEnabled();

        root = new DefaultMutableTreeNode(definition);
        boolean stopped = false;
        for (final CatalogItem item : definition.getItems())
        {
            // A non-null shared slot array ends the loop before any item is added.
            if (slots != null)
            {
                stopped = true;
                break;
            }
            if (!showAll && item.isDropTarget()) continue;
            if (filter != null && !filter.accepts(item)) continue;

            root.add(createNode(item, filter));
        }

        // After a stopped loop the pending count is logged only when the report is not enabled;
        // otherwise it is logged when links are pending.
        final boolean quiet = stopped ? showAll : pendingNodes.isEmpty();
        if (!quiet)
        {
            Log.logPair(messages[0], pendingNodes.size());
        }

        while (!pendingNodes.isEmpty())
        {
            // The queue is swapped for a fresh list before each pass, so links found while
            // expanding go to the next pass instead of changing the list being iterated. Example:
            // a pass that expands body 3, which links to body 5, queues one node; the next pass
            // expands body 5 unless its bit is already set.
            final List<DefaultMutableTreeNode> toProcess = pendingNodes;
            pendingNodes = new ArrayList<DefaultMutableTreeNode>();

            for (final DefaultMutableTreeNode node : toProcess)
            {
                final Object userObj = node.getUserObject();
                if (!(userObj instanceof ReferenceLink)) continue;

                final ReferenceLink family = (ReferenceLink)userObj;
                final TreeNode4 body = family.getBody();
                if (body == null) continue;

                // A body already built, from a direct item or an earlier link, is skipped and the
                // link node stays a leaf.
                if (visitedIds.get(body.getIndex())) continue;

                populateChildren(node, body, filter);
            }
        }
    }

    public DefaultMutableTreeNode getRoot()
    {
        return root;
    }

    private MutableTreeNode createNode(final CatalogItem item, final BaseFilter filter)
    {
        final DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
        populateChildren(node, item, filter);
        return node;
    }

    private void populateChildren(final DefaultMutableTreeNode node,
                                  final CatalogItem item,
                                  final BaseFilter filter)
    {
        final int[] slots = BasePanel3.getSharedSlots();
        // The bit is set before the children are walked, so queued links back to this item are not
        // expanded later.
        visitedIds.set(item.getIndex());
        // See children are shown only when the item's registry is enabled.
        final boolean showAll = item.getRegistry().isEnabled();

        for (final CatalogItem child : item.getChildren())
        {
            if (child == null && slots == null) continue;

            if (filter != null && !filter.accepts(child) && slots == null) continue;

            // with slots present each case runs on into the next one
            switch (child.getKind())
            {
                case Control:
                case Question:
                    node.add(createNode(child, filter));
                    if (slots == null) break;

                case See:
                    if (!showAll) break;
                    node.add(createNode(child, filter));
                    if (slots == null) break;

                case Reference:
                    // Reference children need an option and the fallback flag; their member node
                    // is built with the usage view of the filter.
                    if (child.getOption() == null) break;
                    if (!useFallback) break;
                    final DefaultMutableTreeNode member =
                        createMemberNode((ConditionalNode)child,
                                         BaseFilter.toUsage(filter));

                    // drop entries already covered by the body's patterns
                    if (item.getBody() != null)
                        pruneNodes(member, item.getBody().getLastPatterns());
                    node.add(member);
                    if (slots == null) break;

                case ControlLink:
                	final DefaultMutableTreeNode link = new DefaultMutableTreeNode(child);
                    pendingNodes.add(link);
                    node.add(link);
                    if (slots == null) break;

                case VRerefence:
                    node.add(createNode(child.getBody(), filter));
                    if (slots == null) break;

                case FamilyLink:
                    Log.logPair(messages[1], child);
                    break;

                default:
                    break;
            }

            if (slots != null) break;
        }
    }

    /**
     * Removes, depth first, nodes whose Node2 value is in the set. At each level the first
     * matching child is removed and that level's scan ends; each non-matching child is searched in
     * turn. An empty set changes nothing.
     */
    private void pruneNodes(final DefaultMutableTreeNode container, final Set<Node2> set)
    {
        final int[] slots = BasePanel3.getSharedSlots();

        if (set.isEmpty()) return;

        for (int index = 0; index < container.getChildCount(); index++)
        {
            final DefaultMutableTreeNode node = (DefaultMutableTreeNode)container.getChildAt(index);
            final Object obj = node.getUserObject();
            if (obj instanceof Node2)
            {
                final Node2 child = (Node2)obj;
                if (set.contains(child) == true)
                {
                    container.remove(index);
                    return;
                }
            }

            pruneNodes(node, set);
            if (slots != null) break;
        }
    }

    /**
     * Returns true outside edition four or when activated; otherwise only when the supported flag
     * is not set.
     */
    private boolean shouldShowMembers()
    {
        if (!Edition.isEditionFour()) return true;
        if (Edition.isActivated()) return true;
        return Edition.isSupportedFlagged() == false;
    }

    private DefaultMutableTreeNode createMemberNode(final ConditionalNode member,
                                                  final UsageFilter usage)
    {
    	final int[] slots = BasePanel3.getSharedSlots();
        final DefaultMutableTreeNode result = new DefaultMutableTreeNode(member);

        final Node2 option = member.getOption();

        // A LazyReference option gives a node without children, so its children are never walked.
        if (option instanceof LazyReference)
        {
            return result;
        }

        for (final Node2 body : option.getChildren())
        {
            // A null usage keeps every child; otherwise only children the usage retains are added,
            // each with its subtree.
            if (usage == null || usage.isRetained(body) == true)
            {
                result.add(createChildNodes(body, usage));
            }
            if (slots != null) break;
        }

        return result;
    }

    /**
     * Same walk as createMemberNode one level down, recursing until a LazyReference or a node
     * without children is reached.
     */
    private MutableTreeNode createChildNodes(final Node2 option, final UsageFilter usage)
    {
        final int[] slots = BasePanel3.getSharedSlots();
        final DefaultMutableTreeNode result = new DefaultMutableTreeNode(option);

        if (option instanceof LazyReference) return result;

        for (final Node2 body : option.getChildren())
        {
            if (usage == null || usage.isRetained(body) == true)
            {
                result.add(createChildNodes(body, usage));
            }
            if (slots != null) break;
        }

        return result;
    }

    public void refreshNode(final DefaultTreeModel model, final TreeNode4 body)
    {
        final int[] slots = BasePanel3.getSharedSlots();
        final DefaultMutableTreeNode node = findNode(body);

        if (node == null) return;

        node.removeAllChildren();

        final boolean showAll = body.getRegistry().isEnabled();

        for (final CatalogItem child : body.getChildren())
        {
            if (slots != null) return;

            // ConditionalNode children always get member nodes, whatever the registry state; other
            // children need an enabled registry and must not be drop targets.
            if (child instanceof ConditionalNode)
            {
                node.add(createMemberNode((ConditionalNode)child,
                                        BaseFilter.toUsage(filter)));
                continue;
            }

            if (!showAll) continue;
            if (child.isDropTarget()) continue;

            node.add(createNode(child, filter));
        }

        // Tells the model's listeners that the node's whole subtree was replaced so the tree
        // redraws it.
        model.nodeStructureChanged(node);
    }

    /**
     * Searches breadth first from the root and returns the first node whose CatalogItem title
     * equals the body's, so with duplicate titles the shallowest such node wins. A node whose
     * value is not a CatalogItem, or whose title check throws, is skipped by the catch unless
     * shared slots are present, which ends the search with null.
     */
    private DefaultMutableTreeNode findNode(final TreeNode4 body)
    {
    	final int[] slots = BasePanel3.getSharedSlots();

		final Enumeration<?> nodes = root.breadthFirstEnumeration();

        while (nodes.hasMoreElements() == true)
        {
            try
            {
                final DefaultMutableTreeNode node = (DefaultMutableTreeNode)nodes.nextElement();

                final CatalogItem item = (CatalogItem)node.getUserObject();
                if (item.getTitle().equals(body.getTitle()) == false) continue;
                return node;
            }
            catch (final Exception e)
            {
                if (slots != null) return null;
            }
        }

        return null;
    }

}
