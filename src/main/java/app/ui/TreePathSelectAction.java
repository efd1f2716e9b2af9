/*
 * Swing action that clears the selection in both of the owner's trees, then selects in the left
 * tree the node of each project item that the model holds at least one unit for. On first use, it
 * walks the left tree from its root and caches, per Item2 node, that node's full path keyed by the
 * item, and later invocations reuse this cache.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

final class TreePathSelectAction extends AbstractAction {
  private static final String actionKey;

  // The action's resource key is stored XOR-masked and unmasked once at class load.
  static {
    char[] chars = "".toCharArray();
    int i = 0;
    if (chars.length > 0) do {
      int key;
      switch (i % 7) {
        case 0:
          key = 111;
          break;
        case 1:
          key = 121;
          break;
        case 2:
          key = 100;
          break;
        case 3:
          key = 97;
          break;
        case 4:
          key = 52;
          break;
        case 5:
          key = 16;
          break;
        default:
          key = 127;
          break;
      }
      chars[i] = (char) (chars[i] ^ (26 ^ key));
      i++;
    } while (i < chars.length);
    actionKey = new String(chars).intern();
  }

  private Map<Item2, TreeNode[]> nodePaths = new HashMap();
  final BrowserWindow owner;

  TreePathSelectAction(BrowserWindow owner) {
    this.owner = owner;
    Messages.initAction(this, actionKey);
  }

  private void indexPaths(DefaultMutableTreeNode node) {
    String session = Chapter.currentKey();
    Object value = node.getUserObject();
    if (value instanceof Item2) {
      Item2 item = (Item2) value;
      // getPath gives the nodes from the root down to this one, which is the form TreePath
      // accepts. Parents are visited before children, so an item found in two nodes keeps the path
      // of the later one.
      TreeNode[] nodes = node.getPath();
      this.nodePaths.put(item, nodes);
    }

    if (node.getChildCount() == 0) {
      return;
    }

    Enumeration children = node.children();
    while (children.hasMoreElements()) {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.nextElement();
      this.indexPaths(child);
      if (session == null) {
        break;
      }
    }
  }

  public void actionPerformed(ActionEvent event) {
    String session = Chapter.currentKey();
    // If the left tree holds no Item2 nodes, the map stays empty and the walk repeats on every
    // invocation.
    if (this.nodePaths.isEmpty()) {
      this.indexPaths(BrowserWindow.leftRoot(this.owner));
    }

    BrowserWindow.leftTree(this.owner).clearSelection();
    BrowserWindow.rightTree(this.owner).clearSelection();
    for (Item2 item : BrowserWindow.project(this.owner).getPageRegistry().getAllItems()) {
      if (!BrowserWindow.model(this.owner).getUnits(item).isEmpty()) {
        // addSelectionPath extends the selection rather than replacing it, so each matching item
        // joins the ones selected before it.
        BrowserWindow.leftTree(this.owner).addSelectionPath(new TreePath(this.nodePaths.get(item)));
      }
      if (session == null) {
        break;
      }
    }
  }
}
