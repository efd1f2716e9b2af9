/*
 * Renders tree cells with the default Swing look, then overrides the icon from the node's user
 * object: a GroupNode gets a fixed icon and a Tree gets none.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

class IconTreeCellRenderer extends DefaultTreeCellRenderer {
    final BrowserFrame owner;

    IconTreeCellRenderer(BrowserFrame owner) {
        this.owner = owner;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean sel,
                                                  boolean expanded,
                                                  boolean leaf, int row,
                                                  boolean hasFocus) {
        final String sessionTag = Config.getValue();
        // The superclass call runs first so it sets text and colors, and the icons set below
        // replace the one it chose.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        if (value instanceof DefaultMutableTreeNode) {
            final Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
            if (userObject instanceof GroupNode) {
                setIcon(Icons.getIconBigC());
                // With no config value, a GroupNode returns here and skips the Tree check.
                if (sessionTag == null) return this;
            }
            if (userObject instanceof Tree) {
                setIcon(null);
            }
        }
        return this;
    }
}
