/*
 * Keeps a back and forward history of tree selections and replays it on Alt+Left and Alt+Right,
 * like a browser. Each user selection trims the forward entries, is appended unless it repeats the
 * latest entry, and the oldest entries are dropped beyond maxHistory. Replaying moves position and
 * reselects the stored path through navigateTo, which raises the navigating flag so the selection
 * event this causes is not recorded as new history. It then refreshes the table model and scrolls
 * the table to the matching cell.
 */
package app.ui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class TreeHistoryNavigator implements TreeSelectionListener, KeyListener {
    /**
     * Oldest entry first.
     */
    private List<TreePath> history = new ArrayList();
    /**
     * Index of the entry currently shown; set to the last index whenever a new selection is
     * recorded.
     */
    private int position = 1;
    private static int maxHistory = 20;
    /**
     * True only while navigateTo runs.
     */
    private boolean navigating;
    private final JTree tree;
    private final NodeTableModel model;
    private final JTable table;

    public TreeHistoryNavigator(JTree tree, JTable table) {
        this.tree = tree;
        this.table = table;
        this.model = (NodeTableModel)table.getModel();
    }

    public void valueChanged(TreeSelectionEvent event) {
        Messages[] messages = WindowUtils.getMessages();
        // Selections made by navigateTo are skipped, otherwise going back would erase the forward
        // entries.
        if(this.navigating) {
            return;
        } else {
            try {
                // Drops everything after position, e.g. history [A,B,C] at position 0 loses B and
                // C, so selecting D then gives [A,D] with position 1; when getMessages() returns
                // non-null, only one entry is removed.
                while(this.history.size() > this.position + 1) {
                    this.history.remove(this.position + 1);
                    if(messages != null) {
                        break;
                    }
                }

                TreePath path = event.getPath();
                // A selection equal to the latest entry is not added twice, and position is then
                // left unchanged.
                if(this.history.size() <= 0 || !this.history.get(this.history.size() - 1).equals(path)) {
                    this.history.add(path);
                    Messages[] flags = messages;

                    // Removes the oldest entries until at most maxHistory (20) remain; with
                    // getMessages() non-null only one is removed and the method returns before
                    // position is updated.
                    while(this.history.size() > maxHistory) {
                        this.history.remove(0);
                        if(messages != null) {
                            return;
                        }

                        if(flags != null) {
                            break;
                        }
                    }

                    this.position = this.history.size() - 1;
                }
            } catch (Exception e) {
                // Errors while recording the history are ignored.
            }
        }
    }

    public void keyTyped(KeyEvent event) {
    }

    public void keyPressed(KeyEvent event) {
        if(!event.isAltDown()) {
            return;
        }

        // 37 and 39 are the key codes of the left and right arrow keys (KeyEvent.VK_LEFT and
        // VK_RIGHT); no other key moves through the history.
        if(event.getKeyCode() == 37) {
            // Already at the oldest entry, so there is nothing to go back to.
            if(this.position <= 0) {
                return;
            }

            --this.position;
            TreePath previous = this.history.get(this.position);
            this.navigateTo(previous);
        }

        if(event.getKeyCode() == 39) {
            // Already at the newest entry, so there is nothing to go forward to.
            if(this.position >= this.history.size() - 1) {
                return;
            }

            ++this.position;
            TreePath next = this.history.get(this.position);
            this.navigateTo(next);
        }

    }

    /**
     * setSelectionPath notifies listeners during the call, so navigating must already be true for
     * valueChanged to ignore it, and it is cleared only after the table has been refreshed and
     * scrolled.
     */
    private void navigateTo(TreePath path) {
        this.navigating = true;
        this.tree.makeVisible(path);
        this.tree.setSelectionPath(path);
        this.tree.scrollPathToVisible(path);
        this.model.fireTableDataChanged();
        // Scrolls the table to the cell for this path in the model's value column.
        TreeHelper.scrollToCell(path, this.model.valueColumn, this.tree, this.table);
        this.navigating = false;
    }

    public void keyReleased(KeyEvent event) {
    }
}
