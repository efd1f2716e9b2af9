/*
 * Displays a flat list of records under a root labelled with a styled message, and tracks a set of
 * checked records plus one current record. The ItemSelection constructor copies the selection's
 * visible and selected items. syncChecks writes the checked state back into a selection. Unlike
 * the element and group panels, this one attaches its selection listener unconditionally.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class ItemTreePanel4 extends JPanel {

  private final List<Record> items;
  private final Set<Record> checked;
  private final JTree tree;
  private static final String resourceKey = "";
  private Record selected;

  public ItemTreePanel4(ItemSelection selection) {
    this(selection.getVisibleItems(), selection.getSelectedItems());
  }

  public ItemTreePanel4(List<Record> records, Collection<Record> initiallyChecked) {
    super(new FlowLayout(FlowLayout.LEFT));
    setBackground(Color.WHITE);
    items = records;
    tree = new JTree(buildTree(records));
    tree.expandRow(0);
    tree.setCellRenderer(new ItemTreeCellRenderer(this));
    tree.addTreeSelectionListener(new ItemSelectionHandler(this));
    tree.addTreeWillExpandListener(new CollapseGuard());
    add(tree);
    // The current record starts as the last one in the list, so an empty list makes get(-1) throw
    // and at least one record is required.
    selected = records.get(records.size() - 1);
    checked = new HashSet<>();
    if (initiallyChecked != null) {
      checked.addAll(initiallyChecked);
    }
  }

  private DefaultMutableTreeNode buildTree(List<Record> records) {
    DefaultMutableTreeNode root =
        new DefaultMutableTreeNode(Messages.getStyled(resourceKey, TextStyle.Sentence));
    for (Record entry : records) {
      DefaultMutableTreeNode child = new DefaultMutableTreeNode(entry);
      root.add(child);
    }
    return root;
  }

  public Set<Record> getChecked() {
    return checked;
  }

  /**
   * Every visible item not in checked is set unselected, so the selection's visible items end up
   * matching checked exactly: checked {b} over visible [a, b] gives a false and b true.
   */
  public void syncChecks(ItemSelection selection) {
    for (Record entry : selection.getVisibleItems()) {
      selection.setSelected(entry, checked.contains(entry));
    }
  }

  static Set getChecked(ItemTreePanel4 panel) {
    return panel.checked;
  }

  static Record setSelected(
      ItemTreePanel4 panel, Record value) {
    return panel.selected = value;
  }

  static Record getSelected(ItemTreePanel4 panel) {
    return panel.selected;
  }

  static List getItems(ItemTreePanel4 panel) {
    return panel.items;
  }

  static JTree getTree(ItemTreePanel4 panel) {
    return panel.tree;
  }
}
