/*
 * Keeps the default tree label and selection look but replaces the icon: nodes whose user object
 * is a GroupNode or a Tree get the big C icon, and all other nodes show none.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

class IconTreeCellRenderer2 extends DefaultTreeCellRenderer {

  @Override
  public Component getTreeCellRendererComponent(
    JTree tree,
    Object value,
    boolean sel,
    boolean expanded,
    boolean leaf,
    int row,
    boolean hasFocus) {

    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

    // The renderer component is reused for every row, so the icon is cleared first to keep one
    // row's icon from showing on the next.
    setIcon(null);

    if (value instanceof DefaultMutableTreeNode) {
      DefaultMutableTreeNode mnode = (DefaultMutableTreeNode) value;
      Object object = mnode.getUserObject();
      if (object instanceof GroupNode) {
        setIcon(Icons.getIconBigC());
      }
      if (object instanceof Tree) {
        setIcon(Icons.getIconBigC());
      }
    }
    return this;
  }

  IconTreeCellRenderer2(BrowserFrame owner) {

    this.owner = owner;
  }

  final BrowserFrame owner;

}
