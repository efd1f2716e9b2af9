/*
 * Renders each list entry by reconfiguring and returning this single opaque label: the entry's
 * text, a Tag's icon when present, and the list's selected or normal colors.
 */
package app.ui;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class IconListCellRenderer extends JLabel implements ListCellRenderer {

    IconListCellRenderer() {
        // Ensure that the component is always solidly opaque.
        setOpaque(true);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSel, boolean hasFocus) {
        Messages[] api = WindowUtils.currentContexts();
        Tag item = null;
        // Only a Tag sets the icon; since one label serves every row, any other value keeps the
        // icon an earlier call left.
        if (value instanceof Tag) {
            item = (Tag) value;
            Icon icon = item.getIcon();
            setIcon(icon);
        }
        String s = value.toString();
        setText(s);
        if (isSel) {
            setForeground(list.getSelectionForeground());
            setBackground(list.getSelectionBackground());
        } else {
            setForeground(list.getForeground());
            setBackground(list.getBackground());
        }
        return this;
    }
}
