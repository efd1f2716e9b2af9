/*
 * Copies the user objects of the main window's selected nodes to the system clipboard as text, one
 * per line.
 */
package app.ui;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.tree.DefaultMutableTreeNode;

// Popup entry that puts the texts of the selected nodes on the system clipboard, one per line.
class ClipboardMenuItem extends JMenuItem implements ActionListener {
    final MainWindow2 owner;

    ClipboardMenuItem(MainWindow2 owner) {
        super(Messages.get(label));
        this.owner = owner;
        addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        StringBuilder text = new StringBuilder();
        // A newline is added only between entries, so the text has no trailing line break.
        for (Object entry : MainWindow2.selectedNodesOf(owner)) {
            if (text.length() > 0) {
                text.append('\n');
            }
            // The user object is appended as text; it is not the node's rendered label.
            text.append(((DefaultMutableTreeNode) entry).getUserObject());
        }
        StringSelection selection = new StringSelection(text.toString());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }

    private static final String label = "copyText";
}
