/*
 * Applies the same pattern to the edit history's tags: the root holds the history list and each
 * tag is one child node. The selected set starts as the tags found both in the history and in
 * initiallySelected. Read-only panels get no selection handler.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class GroupTreePanel extends JPanel {

  private final Set<Tag> selected;
  private final Set<Tag> items;
  private final JTree tree;

  public GroupTreePanel(AppContext context, Set<Tag> initiallySelected, boolean readOnly) {
    super(new FlowLayout(FlowLayout.LEFT));
    setBackground(Color.WHITE);
    tree = new JTree(buildTree(context.getEditHistory()));
    tree.expandRow(0);
    tree.setCellRenderer(new SelectionTreeRenderer(this));
    tree.addTreeWillExpandListener(new CollapseGuard());
    if (!readOnly) tree.addTreeSelectionListener(new GroupSelectionHandler(this));
    add(tree);
    // The sets are filled only after the tree is built and its listeners are attached. A tag that
    // was passed in but is absent from the history is dropped from the initial selection.
    items = new HashSet<>();
    selected = new HashSet<>();
    for (Tag tag : context.getEditHistory().getItems()) {
      items.add(tag);
      if ((initiallySelected != null) && (initiallySelected.contains(tag))) {
        selected.add(tag);
      }
    }
  }

  private DefaultMutableTreeNode buildTree(ItemList3 list) {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(list);
    for (Tag tag : list.getItems()) {
      DefaultMutableTreeNode child = new DefaultMutableTreeNode(tag);
      root.add(child);
    }
    return root;
  }

  public Set<Tag> getSelected() {
    return selected;
  }

  static Set getSelected(GroupTreePanel panel) {
    return panel.selected;
  }

  static Set getItems(GroupTreePanel panel) {
    return panel.items;
  }

  static JTree getTree(GroupTreePanel panel) {
    return panel.tree;
  }
}
