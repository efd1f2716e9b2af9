/*
 * Renders tree cells as opaque labels whose icon and colors depend on leaf status, selection and
 * two mode values read from SplitPane on each paint.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class SelectionTreeCellRenderer2 extends DefaultTreeCellRenderer {
    /**
     * Both icons are fixed at null, so every branch in getTreeCellRendererComponent clears the
     * icon.
     */
    private final Icon defaultIcon = null;
    private final Icon selectedIcon = null;

    SelectionTreeCellRenderer2() {
        // Opacity is needed for the backgrounds set in applyColors to be painted at all.
        setOpaque(true);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean sel,
                                                  boolean expanded,
                                                  boolean leaf, int row,
                                                  boolean hasFocus) {
        final int delay = SplitPane.getMode();
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row,
                hasFocus);
        if (leaf) {
            setIcon(selectedIcon);
            if (delay != 0) {
                setIcon(defaultIcon);
            }
        } else {
            setIcon(defaultIcon);
        }
        applyColors(this, sel);
        return this;
    }

    /**
     * Selected cells get white on blue only when the mode flag is non-zero; otherwise, and for
     * every unselected cell, dark gray on white. The do-while(false) body runs exactly once.
     */
    private void applyColors(JComponent tree, boolean sel) {
        int delay = SplitPane.getModeFlag();
        do {
            if (sel) {
                tree.setBackground(Color.blue);
                tree.setForeground(Color.white);
                if (delay == 0) {
                    tree.setBackground(Color.white);
                    tree.setForeground(Color.darkGray);
                }
            } else {
                tree.setBackground(Color.white);
                tree.setForeground(Color.darkGray);
            }
        } while (false);
    }
}
