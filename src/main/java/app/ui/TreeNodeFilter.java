package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A filter for tree nodes.
 */
public interface TreeNodeFilter {
   public boolean accepts(DefaultMutableTreeNode newNode);
}
