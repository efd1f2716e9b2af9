/*
 * On a mouse press, selects the tree row under the pointer and runs the ActionListener of the
 * TreeItem held in that node. The action receives an ActionEvent with id 1 whose command is the
 * item's text.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Adapter for mouse events on the nodes
 */
class TreeClickHandler2 extends MouseAdapter
{
  final TreeHost owner;

  TreeClickHandler2(TreeHost owner)
  {
    this.owner = owner;
  }

  @Override
  public void mousePressed(MouseEvent evt)
  {
    int x = evt.getX();
    int y = evt.getY();

    TreeHost tt = owner;
    int row = TreeHost.getTree(tt).getRowForLocation(x, y);
    TreePath path = TreeHost.getTree(tt).getPathForRow(row);
    // A press outside any row gives row -1 and a null path, so nothing is selected.
    if (path == null)
      return;

    // A user object that is not a TreeItem, or a null action, throws inside this block; the press
    // is then dropped after the row has already been selected.
    try
    {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
      Object userObject = node.getUserObject();

      TreeHost.getTree(tt).setSelectionPath(path);

      TreeItem ti = (TreeItem) userObject;
      ActionListener a = TreeItem.getAction(ti);
      ActionEvent ae = new ActionEvent(ti, 1, ti.toString());
      a.actionPerformed(ae);
    }
    catch (Exception e)
    {
      // Failures of the node's action are ignored
    }
  }
}
