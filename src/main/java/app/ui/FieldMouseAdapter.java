package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JCheckBox;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A click on a row of a FieldMappingTree toggles its check box (source group) or chooses its radio button
 * (target match).
 */
class FieldMouseAdapter extends MouseAdapter {
    final FieldMappingTree owner;

    FieldMouseAdapter(FieldMappingTree owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        TreePath path = owner.getPathForLocation(e.getX(), e.getY());
        if (path == null) {
            return;
        }
        Object payload = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (payload instanceof ToggleItem) {
            ToggleItem item = (ToggleItem) payload;
            if (item.toggle instanceof JCheckBox) {
                item.toggle.setSelected(!item.toggle.isSelected());
            } else {
                item.toggle.setSelected(true);
            }
            owner.repaint();
        }
    }
}
