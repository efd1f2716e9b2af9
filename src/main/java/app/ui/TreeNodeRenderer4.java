/*
 * Draws each row of the item tree: a row holding an Item2 appears as a check box, ticked when the
 * panel's selected collection contains the item, and every other row appears as a plain label.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class TreeNodeRenderer4 implements TreeCellRenderer {
  private final JLabel     label;
  private final JCheckBox  checkBox;
  final ItemTreePanel2     panel;

  TreeNodeRenderer4(ItemTreePanel2 itemtreepanel) {
	 super();
	 panel = itemtreepanel;
    label = new JLabel();
    label.setOpaque(true);
    label.setBackground(ThemeDefaults.getBackgroundColor());
    label.setForeground(ThemeDefaults.getForegroundColor());
    checkBox = new JCheckBox();
    checkBox.setOpaque(true);
    checkBox.setBackground(ThemeDefaults.getBackgroundColor());
    checkBox.setForeground(ThemeDefaults.getForegroundColor());
  }

  @Override
public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                                                boolean expanded, boolean leaf, int row,
                                                boolean hasFocus) {
    // The same two components paint every row, so colours are reset on each call; otherwise one
    // row's highlight would carry over to the next.
    applyColors( checkBox, selected );
    applyColors( label, selected );
    try {
      Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
      if (userObject instanceof Item2) {
        Item2 node = (Item2) userObject;
        checkBox.setSelected(ItemTreePanel2.selectedOf(panel).contains(node));
        checkBox.setText(value.toString());
        return checkBox;
      }
    } catch (Exception exception) {
      Log.log(exception);
    }
    label.setText(value.toString());
    return label;
  }

  /**
   * Selected rows get blue with white text; unselected rows get white with dark grey, replacing
   * from the first call the theme colours set in the constructor.
   */
  private void applyColors( JComponent component, boolean selected ) {
	 Messages messages[] = WindowUtils.getMessageList();
	 if( selected ) {
		component.setBackground( Color.blue );
		component.setForeground( Color.white );
		// with a message list present the default colours are applied instead
		if( messages == null ) {
		  return;
		}
	 }
	 component.setBackground( Color.white );
	 component.setForeground( Color.darkGray );
  }
}
