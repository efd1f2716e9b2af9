package app.ui;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree of the class registry entries that are reachable by the application context;
 */
public class ClassTreeView extends JTree
{
    /** Class state lookup table; */
    private final Map<Asset,CheckState> stateByNode = new HashMap<>();

    private final FlagSet settings;
    private final AppContext model;

    /** Content-browser public constructor;
     *  @param model application context;
     *  @param settings settings set to copy;
     *  @param modal dialog mode flag; */
    public ClassTreeView(AppContext model, FlagSet settings, boolean modal)
    {
        this.model = model;

        DefaultMutableTreeNode root = buildRoot();
        setModel(new DefaultTreeModel(root));

        // Enabling large model mode
        setLargeModel(true);

        // Setting tree cell renderer
        setCellRenderer(new ClassRenderer(this));

        // Copying the settings set
        this.settings = new FlagSet(settings);

        TreeHelper.collapseUserObjects(this,this.settings.getItems());

        // Expanding top level
        expandRow(0);

        // Setting tree expand event listener
        addTreeWillExpandListener(new CollapseGuard());

        // Setting tree selection listener
        if(!modal)
            addTreeSelectionListener(new SelectionListener2());
    }

    /** Root node content builder;
     *  @return the root node instance; */
    private DefaultMutableTreeNode buildRoot()
    {
        // Node content label
        Object label = AssetRegistry.LABEL;

        // Creating root node
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(label);

        // Iterating through all declared roots
        for(Asset root1: AssetRegistry.getRoots())
        {
            // Skipping entries unreachable for the model
            if(model.isGroupReachable(root1)) if(!Edition.isEditionTwo() || root1.isComplete())
                // Creating current registry branches
                root.add(buildNode(model,root1));
        }

        return root;
    }

    /** Tree nodes builder;
     *  @param root registry entry;
     *  @return node instance; */
    private static DefaultMutableTreeNode buildNode(AppContext model, Asset root)
    {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(root);

        // Nested items tree builder;
        if(!root.getChildren().isEmpty()) for(Asset item: root.getChildren())

            // Skipping entries unreachable for the model
            if(model.isGroupReachable(item)) if(!Edition.isEditionTwo()||item.isComplete())

                // Building nested branches
                node.add(buildNode(model,item));

        return node;
    }

    /** Current settings set accessor;
     *  @return settings set; */
    public FlagSet getSettings() { return settings; }

    private class SelectionListener2 implements TreeSelectionListener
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

            // Getting last path component as tree node;
            DefaultMutableTreeNode node =
                    (DefaultMutableTreeNode) obj;

            // Getting node user object as group node instance
            obj = node.getUserObject();
            if(!(obj instanceof Asset))
                return;

            // Getting group node instance
            Asset group = (Asset) obj;

            // Passing the selected group to the settings set
            settings.add(group);
        }
    }
}
