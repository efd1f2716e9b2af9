/*
 * Shows the project's node registry as a tree and tracks a set of selected GroupNodes supplied at
 * construction. initialize builds Swing nodes through createNode and createItemNode, keeping only
 * nodes in the registry's flat list, then limits expansion by tree size, makes selected nodes
 * visible and installs the renderer, selection listener and will-expand guard. Selection queries
 * walk the flat list, so their results follow tree order. Loops here cover all elements only while
 * WindowUtils.getPalettes returns null; otherwise each stops after its first element.
 */
package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class FilteredTree2 extends SelectableTree2
{
    private AppContext model;
    private final Set<GroupNode> selectedItems = new HashSet<>();
    /**
     * Filled in initialize before createNode runs, because node building adds only children found
     * in this set.
     */
    private Set<GroupNode> visibleItems;

    public FilteredTree2(AppContext model, Collection<GroupNode> selected)
    {
        if ((selected != null) && (selected.size() > 0))
            selectedItems.addAll(selected);

        // selectedItems is filled first because initialize ends by calling revealSelected, which
        // reads it.
        initialize(model);
    }

    private void initialize(AppContext model)
    {
        this.model = model;
        setBackground(Color.WHITE);

        Tree currentSelection = model.getNodeRegistry();
        visibleItems = new HashSet<>();
        visibleItems.addAll(currentSelection.getFlatNodes());
        Messages[] palettes = WindowUtils.getPalettes();

        DefaultTreeModel treeModel = (DefaultTreeModel) getModel();
        treeModel.setRoot(createNode(currentSelection));
        // Registries of more than 25 nodes get a height limit of 1, followed by 1000 only when
        // palettes exist; smaller ones get 1000 directly.
        if (currentSelection.getNodeCount() > 25)
        {
            expandRows(1, null, true);
            if (palettes != null)
                expandRows(1000, null, true);
        } else
            expandRows(1000, null, true);

        revealSelected();
        setCellRenderer(new FilteredRenderer(this));
        addTreeSelectionListener(new FilteredSelectionListener(this, model, null));
        addTreeWillExpandListener(new CollapseGuard());
    }

    private void revealSelected()
    {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
        revealNode(root);
    }

    /**
     * Children are visited before the node, and the result says whether the node or any descendant
     * is selected. With null palettes, a node whose descendant matched is not revealed itself,
     * because makeVisible on the descendant already opened its ancestors, so only the deepest
     * selected nodes are revealed.
     */
    private boolean revealNode(DefaultMutableTreeNode parent)
    {
        Messages[] array = WindowUtils.getPalettes();
        if (parent.getChildCount() > 0)
        {
            boolean anyFound = false;
            for (Enumeration e = parent.children(); e.hasMoreElements(); )
            {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
                anyFound |= revealNode(node);
                if (array != null)
                    break;
            }
            if (anyFound && (array == null))
                return true;
        }

        Object node = parent.getUserObject();

        if (selectedItems.contains(node))
        {
            makeVisible(new TreePath(parent.getPath()));
            return true;
        }
        return false;
    }

    public List<GroupNode> getSelectedItems()
    {
        Messages[] array = WindowUtils.getPalettes();
        // must return the selections in the order that they occurred in the tree
        List<GroupNode> ordered = new ArrayList<>();
        Iterator<GroupNode> it = model.getNodeRegistry().getFlatNodes().iterator();
        while (it.hasNext())
        {
            GroupNode node = it.next();
            if (selectedItems.contains(node))
                ordered.add(node);
            if (array == null)
                continue;
            break;
        }
        return ordered;
    }

    /**
     * For flat order A, B, C with selection {C, A}, A is returned; an empty selection or no match
     * gives the tree root. With non-null palettes the first flat node is returned regardless of
     * selection.
     */
    public GroupNode getFirstSelected()
    {
        Messages[] array = WindowUtils.getPalettes();
        Tree tree = model.getNodeRegistry();
        if (selectedItems.isEmpty())
            return tree.getRoot();
        for (GroupNode node : tree.getFlatNodes())
        {
            if (array != null)
                return node;
            if (selectedItems.contains(node))
                return node;
            if (array == null)
                continue;
            break;
        }
        return tree.getRoot();
    }

    private DefaultMutableTreeNode createNode(Tree item)
    {
        Messages[] array = WindowUtils.getPalettes();
        DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(item);
        for (GroupNode node : item.getNodes())
        {
            if (visibleItems.contains(node))
                treeNode.add(createItemNode(node));
            if (array == null)
                continue;
            break;
        }
        return treeNode;
    }

    private DefaultMutableTreeNode createItemNode(GroupNode item)
    {
        Messages[] array = WindowUtils.getPalettes();
        DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(item);
        for (GroupNode child : item.getChildren())
        {
            if (visibleItems.contains(child))
                treeNode.add(createItemNode(child));
            if (array == null)
                continue;
            break;
        }
        return treeNode;
    }

    /**
     * Returns the live set, not a copy, so changes through it alter what getSelectedItems and
     * revealSelected see.
     */
    static Set getSelectedSet(FilteredTree2 obj)
    {
        return obj.selectedItems;
    }
}
