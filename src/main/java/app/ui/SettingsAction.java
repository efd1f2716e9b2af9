/*
 * One action bound to a single owner kind: a TreeWindow, a ProjectFrame, a TreeTableWindow or a
 * GroupAssignmentWindow, set by the constructor used. actionPerformed dispatches on which field is
 * non-null. It collects the items selected in that owner and passes them to one lazily created
 * SettingsDialog3, which later clicks show again. The TreeWindow path keeps its dialog on the
 * window through its middle handler and then triggers the window's group notification.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JTable;

// Opens (or shows again) the window's settings dialog for the selected groups.
class SettingsAction extends AbstractAction {
    final TreeWindow owner;
    /**
     * At most one of owner, tableWindow, projectFrame and groupWindow is set by the constructors,
     * and that one decides the path taken.
     */
    private final TreeTableWindow tableWindow;
    private final ProjectFrame projectFrame;
    /**
     * Created on first use by showDialog and reused afterwards.
     */
    private SettingsDialog3 dialog;
    private GroupAssignmentWindow groupWindow;

    SettingsAction(TreeWindow owner) {
        super();
        this.owner = owner;
        this.tableWindow = null;
        this.projectFrame = null;
        Messages.setupAction(this, label);
    }

    SettingsAction(ProjectFrame owner) {
        super();
        this.owner = null;
        this.tableWindow = null;
        this.projectFrame = owner;
        Messages.setupAction(this, label);
    }

    /**
     * Delegates with a null table window, so every owner field stays null and only groupWindow
     * picks the path.
     */
    SettingsAction(GroupAssignmentWindow owner) {
        this((TreeTableWindow) null);
        this.groupWindow = owner;
    }

    SettingsAction(TreeTableWindow owner) {
        super();
        this.owner = null;
        this.tableWindow = owner;
        this.projectFrame = null;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // groupWindow is tested first because its constructor leaves all the other owner fields
        // null.
        if (groupWindow != null) {
            showDialog(GroupAssignmentWindow.getContext(groupWindow), GroupAssignmentWindow.getFrame(groupWindow),
                    new ArrayList<Object>(GroupAssignmentWindow.selectedItemsOf(groupWindow)));
            return;
        }
        if (tableWindow != null) {
            showTableSelection();
            return;
        }
        if (projectFrame != null) {
            showFrameSelection();
            return;
        }
        // The TreeWindow path keeps its dialog on the window rather than in this action, so
        // dialogs made here and there are separate.
        if (TreeWindow.getMiddleHandler(owner) == null) {
            TreeWindow.setMiddleHandler(owner, new SettingsDialog3(TreeWindow.getContext(owner),
                    String.valueOf(getValue(NAME)), TreeWindow.getFrame(owner)));
        } else {
            TreeWindow.getMiddleHandler(owner).setDialogVisible(true);
        }
        TreeWindow.triggerNotifyGroup(owner);
    }

    /**
     * Maps each selected row to its node's first value. Rows without a node or value are skipped,
     * and a value already collected is not added twice.
     */
    private void showTableSelection() {
        JTable table = TreeTableWindow.getTable(tableWindow);
        EditableTreeTableModel model = TreeTableWindow.getTableModel(tableWindow);
        List<Object> items = new ArrayList<>();
        for (int row : table.getSelectedRows()) {
            ValueTreeNode node = model.nodeAtRow(row);
            if (node != null && node.getFirstValue() != null && !items.contains(node.getFirstValue())) {
                items.add(node.getFirstValue());
            }
        }
        showDialog(TreeTableWindow.getDocument(tableWindow), TreeTableWindow.getFrame(tableWindow), items);
    }

    /**
     * Same collection as the table path, but the model returns the row's Item2 directly.
     */
    private void showFrameSelection() {
        JTable table = ProjectFrame.getTable(projectFrame);
        Context3 model = ProjectFrame.getTableModel(projectFrame);
        List<Object> items = new ArrayList<>();
        for (int row : table.getSelectedRows()) {
            Item2 item = model.getRowObject(row);
            if (item != null && !items.contains(item)) {
                items.add(item);
            }
        }
        showDialog(ProjectFrame.getDocument(projectFrame), ProjectFrame.getFrame(projectFrame), items);
    }

    /**
     * The first call only constructs the dialog, and later calls make it visible again. In both
     * cases the current items are then handed to it.
     */
    private void showDialog(AppContext context, JFrame frame, List<Object> items) {
        if (dialog == null) {
            dialog = new SettingsDialog3(context, String.valueOf(getValue(NAME)), frame);
        } else {
            dialog.setDialogVisible(true);
        }
        dialog.setItems(items);
    }

    private static final String label = "settings";
}
