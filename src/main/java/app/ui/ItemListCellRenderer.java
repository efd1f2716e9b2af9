/*
 * Renders each list entry through this one reused opaque label, taking the text from toString and,
 * for a Layer, an icon chosen by whether it is the item the context's menu builder currently has
 * selected.
 */
package app.ui;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ItemListCellRenderer extends JLabel implements ListCellRenderer {
    private final AppContext renderContext;
    ItemListCellRenderer(AppContext renderContext) {
        this.renderContext = renderContext;
        // Ensure that the component is always solidly opaque.
        setOpaque(true);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        Messages[] api = WindowUtils.currentContexts();
        setText(value.toString());
        if (value instanceof Layer) {
            Layer mapping = (Layer) value;
            // Identity comparison, so only that very Layer instance counts as selected; the
            // resulting flag decides which icon the layer returns.
            boolean isSelectedMapping = mapping == renderContext.getMenuBuilder().getSelectedItem();
            Icon icon = mapping.getIcon(isSelectedMapping);
            setIcon(icon);
        }
        if (isSelected) {
            setForeground(list.getSelectionForeground());
            setBackground(list.getSelectionBackground());
        } else {
            setForeground(list.getForeground());
            setBackground(list.getBackground());
        }
        return this;
    }
}
