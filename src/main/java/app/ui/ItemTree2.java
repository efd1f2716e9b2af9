package app.ui;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A single-selection tree of items, nested by their children, under a root label.
 */
public class ItemTree2 extends JTree {
  private final DefaultMutableTreeNode rootNode;
  private static final String rootLabel;

  static {
    // The root label is stored XOR-encoded.
    char[] chars = "".toCharArray();
    int index = 0;
    if (chars.length > 0) do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 88;
          break;
        case 1:
          mask = 79;
          break;
        case 2:
          mask = 20;
          break;
        case 3:
          mask = 22;
          break;
        case 4:
          mask = 41;
          break;
        case 5:
          mask = 124;
          break;
        default:
          mask = 98;
          break;
      }
      chars[index] = (char) (chars[index] ^ (4 ^ mask));
      index++;
    } while (index < chars.length);
    rootLabel = new String(chars).intern();
  }

  /**
   * @param clickable when false, a mouse listener is installed on the tree
   */
  public ItemTree2(boolean clickable) {
    super(new DefaultMutableTreeNode(Messages.get(rootLabel)));
    SelectableTree2.getSessionTag();
    this.addTreeWillExpandListener(new CollapseGuard());
    this.setCellRenderer(new ItemTreeRenderer());
    if (!clickable) {
      this.addMouseListener(new TreeNodeClickListener(this));
    }
    this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    this.rootNode = (DefaultMutableTreeNode) ((DefaultTreeModel) this.getModel()).getRoot();
    this.addItemNodes(this.rootNode, ModuleRegistry.getItems());
    this.expandRow(0);
    if (Messages.getBundle() == null) {
      SelectableTree2.setSessionTag("");
    }
  }

  /**
   * Adds a node to the given tree for each item in the list, recursing into each item's children.
   */
  private void addItemNodes(DefaultMutableTreeNode branch, List<ModuleItem> items) {
    boolean broken = SelectableTree2.getSessionTag() != null;
    Iterator kids = items.iterator();
    do {
      if (!kids.hasNext()) return;
      ModuleItem child = (ModuleItem) kids.next();
      ItemTreeNode node = new ItemTreeNode(child);
      branch.add(node);
      addItemNodes(node, child.getChildren());
    } while (!broken);
  }

  /**
   * Refreshes and collapses the nodes holding the given item.
   */
  public void collapseItem(ModuleItem item) {
    String tag = SelectableTree2.getSessionTag();
    new HashSet();
    Enumeration nodes = this.rootNode.breadthFirstEnumeration();
    do {
      if (!nodes.hasMoreElements()) return;
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
      Object user = node.getUserObject();
      if (user instanceof ModuleItem && item == user) {
        ((ItemTreeNode) node).refresh();
        this.collapsePath(new TreePath(node.getPath()));
      }
    } while (tag == null);

  }

  /**
   * Clears the set, then adds every item in this tree whose node is selected.
   */
  public void collectSelectedItems(Set<ModuleItem> dest) {
    boolean broken = SelectableTree2.getSessionTag() != null;
    dest.clear();
    Enumeration nodes = this.rootNode.breadthFirstEnumeration();
    do {
      if (!nodes.hasMoreElements()) return;
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
      Object user = node.getUserObject();
      if (user instanceof ModuleItem && ((ItemTreeNode) node).isSelected()) {
        dest.add((ModuleItem) user);
      }
    } while (!broken);

  }
}
