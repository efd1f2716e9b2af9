package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeSelectionHandler implements TreeSelectionListener
{

    final CopyModel owner;

    private TreeSelectionHandler(CopyModel model)
    {
        super();
        owner = model;
    }

    public void valueChanged(TreeSelectionEvent e)
    {
        Messages aamessage[] = TypeRegistry.getSharedArrays();
        TreePath atreepath[] = e.getPaths();
        if (atreepath == null)
        {
            return;
        }
        for (int i = 0; i < atreepath.length; i++)
        {
            try
            {
                if (aamessage == null)
                {
                    return;
                }
                if (!e.isAddedPath(i))
                {
                    continue;
                }
                DefaultMutableTreeNode defaultmutabletreenode = (DefaultMutableTreeNode)atreepath[i].getLastPathComponent();
                Object obj = defaultmutabletreenode.getUserObject();
                if (obj instanceof ClassNode)
                {
                    CopyModel.treeOf(owner).toggle((ClassNode)obj);
                }
                CopyModel.modelOf(owner).nodeChanged(defaultmutabletreenode);
            }
            catch (Exception exception)
            {
                Log.log((Object)exception);
            }
            if (aamessage == null)
            {
                break;
            }
        }

        CopyModel.treeOf(owner).removeSelectionPaths(CopyModel.treeOf(owner).getSelectionPaths());
        CopyModel.treeOf(owner).repaint();
    }

    TreeSelectionHandler(CopyModel model, AccessMarker marker)
    {
        this(model);
    }
}
