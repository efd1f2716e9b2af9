/*
 * Searches the main tree or table of the owner's window for typed text, ignoring case, starting
 * after the current selection and wrapping around. actionPerformed first picks the window and
 * component from the owner's type. A MainWindow3 owner instead hands the search to a
 * DialogNavigator stored as that window's active walker. The last text entered is kept per action
 * and offered as the default the next time.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

// Asks for a text and selects the first tree row (or table row) after the current one that contains it.
class FindAction extends AbstractAction {
    final Object owner;
    private String lastText = "";

    FindAction(MainWindow2 owner) { this((Object) owner); }

    FindAction(MainWindow3 owner) { this((Object) owner); }

    FindAction(RowMouseHandler owner) { this((Object) owner); }

    FindAction(TableMouseListener3 owner) { this((Object) owner); }

    FindAction(TreeWindow owner) { this((Object) owner); }

    /**
     * Every public constructor funnels here so that owner can be any of the listed types, and
     * actionPerformed tells them apart with instanceof.
     */
    private FindAction(Object owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Window window;
        Component target;
        if (owner instanceof MainWindow2) {
            window = MainWindow2.getFrame((MainWindow2) owner);
            target = MainWindow2.getTree((MainWindow2) owner);
        } else if (owner instanceof TableMouseListener3 || owner instanceof RowMouseHandler) {
            target = TreeTablePanel3.getTable(TableMouseListener3.panelOf(owner));
            window = javax.swing.SwingUtilities.getWindowAncestor(target);
        } else if (owner instanceof MainWindow3) {
            MainWindow3 host = (MainWindow3) owner;
            // The walker is registered on the window before it runs, so FindStepAction can later
            // fetch it with getActiveWalker to step or repeat the search.
            TreeWalker walker = new DialogNavigator(MainWindow3.getFrame(host), MainWindow3.getSession(host));
            MainWindow3.setActiveWalker(host, walker);
            walker.visit(host.currentView());
            return;
        } else if (owner instanceof TreeWindow) {
            window = TreeWindow.getFrame((TreeWindow) owner);
            target = TreeWindow.getLeftTree((TreeWindow) owner);
        } else {
            // Fallback for other owners: take the window from the event and search it depth-first
            // for the first tree or table.
            window = CloseAction.windowOf(e);
            target = window == null ? null : findView(window);
        }
        if (target == null) {
            return;
        }
        // With null selection values the input dialog shows a text field prefilled with lastText,
        // and it returns null when cancelled.
        Object text = JOptionPane.showInputDialog(window, null, String.valueOf(getValue(NAME)), JOptionPane.QUESTION_MESSAGE, null, null, lastText);
        // A cancel or empty input returns before lastText is overwritten.
        if (text == null || text.toString().isEmpty()) {
            return;
        }
        lastText = text.toString();
        String wanted = lastText.toLowerCase();
        if (target instanceof JTree) {
            JTree tree = (JTree) target;
            // getLeadSelectionRow gives -1 with no selection, so the scan starts at row 0. With 5
            // rows and start 3 it checks rows 4, 0, 1, 2, 3, so the current row is checked last.
            // With 0 rows the loop does not run.
            int start = tree.getLeadSelectionRow();
            for (int i = 1; i <= tree.getRowCount(); i++) {
                int row = (start + i) % tree.getRowCount();
                TreePath path = tree.getPathForRow(row);
                // Matches the node's toString text, lowercased in the default locale.
                if (String.valueOf(path.getLastPathComponent()).toLowerCase().contains(wanted)) {
                    tree.setSelectionPath(path);
                    tree.scrollPathToVisible(path);
                    return;
                }
            }
        } else {
            JTable table = (JTable) target;
            int start = table.getSelectedRow();
            // A match in any column selects the whole row. The wrap-around and the -1 start behave
            // as in the tree branch.
            for (int i = 1; i <= table.getRowCount(); i++) {
                int row = (start + i) % table.getRowCount();
                for (int col = 0; col < table.getColumnCount(); col++) {
                    if (String.valueOf(table.getValueAt(row, col)).toLowerCase().contains(wanted)) {
                        table.setRowSelectionInterval(row, row);
                        table.scrollRectToVisible(table.getCellRect(row, 0, true));
                        return;
                    }
                }
            }
        }
    }

    // The first tree or table inside the window.
    private static Component findView(Container container) {
        // Depth-first in component order, so a tree or table nested in an earlier child wins over
        // a later sibling.
        for (Component c : container.getComponents()) {
            if (c instanceof JTree || c instanceof JTable) {
                return c;
            }
            if (c instanceof Container) {
                Component found = findView((Container) c);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static final String label = "find";
}
