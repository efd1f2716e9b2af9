/*
 * Shows the entries of one category's channel as a one-level tree under a root node holding the
 * channel list, and keeps a set of selected entries. The constructor builds the tree, attaches the
 * renderer and listeners, then fills items with every channel entry and selected with those also
 * in initiallySelected. The static accessors let other classes in the package reach the private
 * sets and the tree.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class ElementTreePanel extends JPanel {

  private final Category2 category;
  private final Set<Item> selected;
  private final Set<Item> items;
  private final JTree tree;

  public ElementTreePanel(AppContext context, Set<Item> initiallySelected, boolean readOnly, Category2 category) {
    super(new FlowLayout(FlowLayout.LEFT));
    setBackground(Color.WHITE);
    this.category = category;
    this.tree = new JTree(buildTree(context.getChannel(category)));
    this.tree.expandRow(0);
    this.tree.setCellRenderer(new TreeNodeRenderer6(this));
    this.tree.addTreeWillExpandListener(new CollapseGuard());
    if (!readOnly)
      this.tree.addTreeSelectionListener(new TreeSelectionHandler5(this, context, null));
    add(this.tree);
    this.items = new HashSet<Item>();
    this.selected = new HashSet<Item>();
    for (Item entry : context.getChannel(category).getEntries()) {
      this.items.add(entry);
      // Only entries in both the channel and initiallySelected become selected: with
      // initiallySelected {a, z} and channel entries [a, b], items is {a, b} and selected is {a}.
      // A null initiallySelected leaves selected empty.
      if ((initiallySelected != null) && (initiallySelected.contains(entry)))
        this.selected.add(entry);
    }
  }

  private DefaultMutableTreeNode buildTree(LayerList list) {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(list);
    for (Item entry : list.getEntries()) {
      DefaultMutableTreeNode child = new DefaultMutableTreeNode(entry);
      root.add(child);
    }
    return root;
  }

  public Set<Item> getSelected() {
    return this.selected;
  }

  static Set getSelected(ElementTreePanel panel) {
    return panel.selected;
  }

  static Category2 getCategory(ElementTreePanel panel) {
    return panel.category;
  }

  static Set getItems(ElementTreePanel panel) {
    return panel.items;
  }

  static JTree getTree(ElementTreePanel panel) {
    return panel.tree;
  }
}
