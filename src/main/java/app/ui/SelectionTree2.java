package app.ui;

import java.awt.Color;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree that represents current field configurations chooser,
 * that allows to select particular settings of current application context model;
 */
public class SelectionTree2 extends JTree
{
    private final Set<Config> selected;
    private final AppContext model;

    /** Configurable tree public constructor;
     *  @param model current model instance;
     *  @param items current settings set; */
    public SelectionTree2(AppContext model, Set<Config> items)
    {
        // Transferring model pointer
        this.model = model;

        // Setting back color as white

        setBackground(Color.WHITE);

        // Building nodes toggled hierarchy
        DefaultMutableTreeNode root = buildRoot();
        // Setting tree model as default type model with new root
        setModel(new DefaultTreeModel(root));

        // Setting large model flag for properly work with large data sets
        setLargeModel(true);

        // Setting custom cell renderer for more complicated tree interaction
        setCellRenderer(new NodeCellRenderer(this));

        // Getting selected items set
        selected = new HashSet<>(items);

        // Collecting the items that are not selected
        Set<Config> nons = new HashSet<>(AssetRegistry.getFlat());

        nons.removeAll(items);

        // Getting more applicable collapse mode
        if(selected.size()<nons.size())
            TreeHelper.collapseUserObjects(this,selected);
        else
            TreeHelper.collapseUserObjects(this,nons);

        // Expanding top level of current root
        expandRow(0);

        // Setting tree selection listener
        addTreeSelectionListener(new SubtreeSelectionListener());
        // Setting tree expanding listener
        addTreeWillExpandListener(new CollapseGuard());
    }

    /** Creates root node routine;
     *  @return the root node instance; */
    private DefaultMutableTreeNode buildRoot()
    {
        // Creating tree root node from the node registries
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(AssetRegistry.LABEL);

        // Iterating through each registry
        for(Asset asset: AssetRegistry.getRoots())
            // Checking whether current registry entry allowed by model
            if(model.isGroupReachable(asset)) if(!Edition.isEditionTwo()||asset.isComplete())
                    root.add(buildNode(model,asset));

        // Getting export entries
        Collection<Chapter> exports = model.getExportManager().getActions();

        if(!exports.isEmpty())
        {
            // Creating exports root branch
            DefaultMutableTreeNode rootBranch = new DefaultMutableTreeNode(groupLabel);
            root.add(rootBranch);

            // Adding branch nodes
            for(Chapter item: exports)
                rootBranch.add(new DefaultMutableTreeNode(item));
        }

        return root;
    }

    /** Tree nodes builder;
     *  @param model model instance;
     *  @param root registry entry;
     *  @return node instance; */
    private static DefaultMutableTreeNode buildNode(AppContext model, Asset root)
    {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(root);

        if(!root.getChildren().isEmpty())
        {
            if(root.getDepth()>0)
                node.add(new DefaultMutableTreeNode(root));

            // Nested items tree builder;
            for(Asset item: root.getChildren())
                // Checking whether current entry available by model
                if(model.isGroupReachable(item)) if(!Edition.isEditionTwo()||item.isComplete())
                    // Building nested branches
                    node.add(buildNode(model,item));
        }

        return node;
    }

    /** Selected configuration items accessor;
     *  @return configuration items set; */
    public Set<Config> getSelected() { return selected; }

    static Set<Config> selectedOf(SelectionTree2 tree) { return tree.selected; }

    static CheckState nodeStateOf(SelectionTree2 tree, DefaultMutableTreeNode node) { return tree.nodeState(node); }

    /** Node check state computation routine;
     *  @param node node instance;
     *  @return computed state; */
    private CheckState nodeState(DefaultMutableTreeNode node)
    {
        // Node has leaf status
        if(node.getChildCount()==0)
        {
            // Node user object is group object
            Object object = node.getUserObject();
            if(object instanceof Asset)
                // Returning result of properties refs check up
                return classState((Asset)object);
            else
            if(object instanceof Chapter)
                return itemState((Chapter)object);
            else
                return CheckState.N;
        }

        // Node has branch status

        // Total checked children
        int count = 0;

        for(int i=0,DN=node.getChildCount();i<DN;i++)
        {
            // Walking deeper for evaluating selection value
            CheckState state = nodeState((DefaultMutableTreeNode)node.getChildAt(i));

            // Returning half elevated state
            if(state==CheckState.H) return CheckState.H;

            // Increasing counter
            if(state==CheckState.Y) count++;
        }

        // Child nodes doesn't include any selected items
        if(count==0) return CheckState.N;

        // All child nodes contains selected items
        if(count==node.getChildCount()) return CheckState.Y;

        return CheckState.H;
    }

    /** Selected class state;
     *  @param asset specified asset;
     *  @return elevation state value; */
    private CheckState classState(Asset asset)
    {
        return selected.contains(asset)
                ?CheckState.Y
                :CheckState.N;
    }

    /** Export items state trait;
     *  @param item target item;
     *  @return configuration state trait; */
    private CheckState itemState(Chapter item)
    {
        return selected.contains(item)
                ?CheckState.Y
                :CheckState.N;
    }

    private static final String groupLabel;

    static
    {
        char[] chars = "".toCharArray();
        int j = 0;
        if (chars.length > 0) do
        {
            int mask;
            switch(j%7)
            {
            case 0: mask = 88; break;
            case 1: mask = 27; break;
            case 2: mask = 13; break;
            case 3: mask = 58; break;
            case 4: mask = 20; break;
            case 5: mask = 14; break;
            default: mask = 6; break;
            }
            chars[j] ^= 11^mask;
        }
        while(++j<chars.length);
        groupLabel = new String(chars).intern();
    }

    private class SubtreeSelectionListener implements TreeSelectionListener
    {
        public void valueChanged(TreeSelectionEvent e)
        {
            // Getting tree selected path
            TreePath path = e.getNewLeadSelectionPath();
            if(path==null) return;

            // Getting tree last path component
            Object obj = path.getLastPathComponent();
            if(!(obj instanceof DefaultMutableTreeNode))
                return;

            // Getting last path component as the tree node;
            DefaultMutableTreeNode node =
                    (DefaultMutableTreeNode) obj;

            // Getting inner value to ref a sub-node selection state;
            obj = node.getUserObject();

            if(obj instanceof Asset)
            {
                // Refreshing current selection state
                CheckState state = nodeState(node);

                // Selecting non complied object
                if(state!=CheckState.Y)
                {
                    // Setting all sub-node leaves selected (a leaf asset or a branch's own self-leaf too)
                    for(TreeNode leaf: Collections.list(node.depthFirstEnumeration()))
                        if(leaf.isLeaf()) selected.add((Config)((DefaultMutableTreeNode)leaf).getUserObject());
                }
                else
                {
                    // Deselecting all sub-node leaves
                    for(TreeNode leaf: Collections.list(node.depthFirstEnumeration()))
                        if(leaf.isLeaf()) selected.remove(((DefaultMutableTreeNode)leaf).getUserObject());
                }

                repaint();
            }
            else if(obj instanceof Chapter)
            {
                Chapter item = (Chapter)obj;
                // Switching items selection state
                if(selected.contains(item))
                    selected.remove(item);
                else
                    selected.add(item);
            }

            return;
        }
    }
}
