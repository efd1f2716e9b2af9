/*
 * Holds layers in the same checked-list tree: each layer is a child of a root labelled with a
 * styled message. The checked set starts as a copy of initiallyChecked. selected tracks one
 * current layer, which other classes in the package change through the static setter.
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

public class OptionTreePanel extends JPanel {

  private final List<Layer> items;
  private final Set<Layer> checked;
  private final JTree tree;
  private static final String resourceKey = "";
  private Layer selected;

  public OptionTreePanel(List<Layer> layers, Collection<Layer> initiallyChecked) {
    super(new FlowLayout(FlowLayout.LEFT));
    setBackground(Color.WHITE);
    items = layers;
    tree = new JTree(buildTree(layers));
    tree.expandRow(0);
    tree.setCellRenderer(new PickerTreeRenderer(this));
    tree.addTreeSelectionListener(new PickerSelectionListener(this, null));
    tree.addTreeWillExpandListener(new CollapseGuard());
    add(tree);
    // Starts on the last layer, so an empty layers list throws here.
    selected = layers.get(layers.size() - 1);
    checked = new HashSet<>();
    // A null initiallyChecked leaves nothing checked, while layers in it that are not in the list
    // are still kept in checked.
    if (initiallyChecked != null) {
      checked.addAll(initiallyChecked);
    }
  }

  private DefaultMutableTreeNode buildTree(List<Layer> layers) {
    DefaultMutableTreeNode root =
        new DefaultMutableTreeNode(Messages.getStyled(resourceKey, TextStyle.Sentence));
    for (Layer layer : layers) {
      DefaultMutableTreeNode child = new DefaultMutableTreeNode(layer);
      root.add(child);
    }
    return root;
  }

  public Set<Layer> getChecked() {
    return checked;
  }

  static Set getChecked(OptionTreePanel panel) {
    return panel.checked;
  }

  /**
   * Returns the value just assigned, so a caller can set the layer and use it in one expression.
   */
  static Layer setSelected(OptionTreePanel panel, Layer value) {
    return panel.selected = value;
  }

  static Layer getSelected(OptionTreePanel panel) {
    return panel.selected;
  }

  static List getItems(OptionTreePanel panel) {
    return panel.items;
  }

  static JTree getTree(OptionTreePanel panel) {
    return panel.tree;
  }
}
