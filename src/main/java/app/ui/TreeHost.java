package app.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/** Panel with the project's item tree; a click on a stored cell or formula node runs the listener given to the panel. */
class TreeHost extends JPanel {
    private final JTree tree;

    TreeHost(AppContext context, ActionListener onItem) {
        super(new BorderLayout());
        DefaultMutableTreeNode root = TreeBuilder.buildTree(context);
        Enumeration<?> nodes = root.preorderEnumeration();
        while (nodes.hasMoreElements()) {
            Object user = ((DefaultMutableTreeNode) nodes.nextElement()).getUserObject();
            if (user instanceof TreeItem) {
                ((TreeItem) user).setAction(onItem);
            }
        }
        tree = new JTree(root);
        tree.addMouseListener(new TreeClickHandler2(this));
        add(new JScrollPane(tree), BorderLayout.CENTER);
    }

    static JTree getTree(TreeHost host) {
        return host.tree;
    }
}
