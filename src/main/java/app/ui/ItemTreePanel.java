/*
 * Shows the import manager's names as children of one labelled root in a JTree and tracks which
 * names are ticked. The constructor builds and expands the tree, then fills items with every name
 * and selected with the names also found in checked. The selection handler is attached only when
 * enabled is false.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class ItemTreePanel extends JPanel {
  private final JTree         tree;
  private final Set<String>   selected;
  private final Set<String>   items;
  private final static String rootLabel;

  public ItemTreePanel(AppContext context, Set<String> checked, boolean enabled) {
    super(new FlowLayout(FlowLayout.LEFT));
    this.setBackground(Color.WHITE);
    WindowUtils.initCache();
    // The tree is built before items and selected are filled, and the names are read twice, once
    // in buildTree and once in the loop below.
    this.tree = new JTree(this.buildTree(context));
    this.tree.expandRow(0);
    this.tree.setCellRenderer(new TreeNodeRenderer3(this));
    this.tree.addTreeWillExpandListener(new CollapseGuard());
    if (!enabled) {
      this.tree.addTreeSelectionListener(new TreeSelectionHandler3(this, null));
    }

    this.add(this.tree);
    this.items = new HashSet();
    this.selected = new HashSet();

    for(String name : context.getImportManager().getNames()) {
      this.items.add(name);
      // A null checked set leaves nothing selected.
      if (checked != null && checked.contains(name)) {
        this.selected.add(name);
      }
    }

  }

  private DefaultMutableTreeNode buildTree(AppContext context) {
    WindowUtils.initCache();
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(new LabelValue(rootLabel));

    for(String name : context.getImportManager().getNames()) {
      root.add(new DefaultMutableTreeNode(name));
    }

    return root;
  }

  /**
   * Returns the field itself, so callers see any later change to the set.
   */
  public Set<String> getSelected() {
    return this.selected;
  }

  static Set<String> selectedOf(ItemTreePanel panel) {
    return panel.selected;
  }

  static Set<String> itemsOf(ItemTreePanel panel) {
    return panel.items;
  }

  static JTree treeOf(ItemTreePanel panel) {
    return panel.tree;
  }

  static {
    // Decodes the root label
    char[] c = "".toCharArray();
    int[] mask = {33, 65, 82, 5, 50, 71, 77};

    int j = 0;
    // The length check keeps the do-while, whose body always runs at least once, from indexing an
    // empty array.
    if (c.length > 0) do {
      c[j] = (char)(c[j] ^ (90 ^ mask[j % 7]));
    } while(++j < c.length);

    rootLabel = (new String(c)).intern();
  }
}
