/*
 * Keeps the selection of both trees in a browser window in step with the typed text. Every
 * document edit and every Enter press runs the search again: the text is trimmed and lowercased,
 * and in each tree the selection is cleared before each non-root node whose user-object text
 * contains the text, ignoring case, is selected.
 */
package app.ui;

import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Toolbar text field selecting, in both trees of the browser window, the nodes whose text contains the typed text. */
class FilterField extends JTextField {
    final BrowserWindow owner;

    FilterField(BrowserWindow owner) {
        super(15);
        this.owner = owner;
        // Caps the width and pins the height at the preferred height, so a toolbar layout cannot
        // stretch the field.
        setMaximumSize(new Dimension(200, getPreferredSize().height));
        getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                apply();
            }

            public void removeUpdate(DocumentEvent e) {
                apply();
            }

            public void changedUpdate(DocumentEvent e) {
                apply();
            }
        });
        addActionListener(e -> apply());
    }

    void apply() {
        String text = getText().trim().toLowerCase(Locale.ROOT);
        select(BrowserWindow.leftTree(owner), BrowserWindow.leftRoot(owner), text);
        select(BrowserWindow.rightTree(owner), BrowserWindow.rightRoot(owner), text);
    }

    private static void select(SelectableTree2 tree, DefaultMutableTreeNode root, String text) {
        // Because the selection is cleared first, empty text or a missing root leaves nothing
        // selected in that tree.
        tree.clearSelection();
        if (text.isEmpty() || root == null) {
            return;
        }
        Enumeration<?> nodes = root.preorderEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            if (node != root && String.valueOf(node.getUserObject()).toLowerCase(Locale.ROOT).contains(text)) {
                TreePath path = new TreePath(node.getPath());
                tree.addSelectionPath(path);
                // Each match is scrolled into view in preorder, so the view ends at the last
                // match.
                tree.scrollPathToVisible(path);
            }
        }
    }
}
