/*
 * One action class serves three windows, and the constructor used decides the behaviour. Each
 * constructor sets only its own window field and leaves the other two null. actionPerformed tests
 * the project field first, then the control window field, and otherwise falls through to the tree
 * table case, which gathers the selected rows and then links items to a group the user picks in a
 * dialog.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JTable;

/** Tree table window: links the selected items (or the items of the selected group) to a group the user picks. */
class NewAction extends AbstractAction {
    final TreeTableWindow owner;
    private final ControlWindow window;
    private final ProjectWindow project;

    NewAction(TreeTableWindow owner) {
        super();
        this.owner = owner;
        this.window = null;
        this.project = null;
        Messages.setupAction(this, label);
    }

    /** Project window: applies the values to the selected rows (all rows when nothing is selected). */
    NewAction(ProjectWindow project) {
        super();
        this.owner = null;
        this.window = null;
        this.project = project;
        Messages.setupAction(this, "applyToSelection");
    }

    /** Control window: starts a new named group selection holding all groups. */
    NewAction(ControlWindow window) {
        super();
        this.owner = null;
        this.window = window;
        this.project = null;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Project window branch: in restricted mode the click does nothing. After applying, the
        // table model fires a full data change so every row is redrawn with the new values.
        if (project != null) {
            if (!ProjectWindow.isRestricted(project)) {
                ProjectWindow.doApplyToSelection(project);
                ProjectWindow.getTableModel(project).fireTableDataChanged();
            }
            return;
        }
        if (window != null) {
            // Cancelling the prompt gives null and a blank entry is ignored. Only the trimmed text
            // is used as the selection name.
            Object name = JOptionPane.showInputDialog(ControlWindow.getFrame(window), null,
                    String.valueOf(getValue(NAME)), JOptionPane.QUESTION_MESSAGE, null, null, "");
            if (name == null || name.toString().trim().isEmpty()) {
                return;
            }
            NodeSelection selection = new NodeSelection(ControlWindow.getContext(window).getNodeRegistry(),
                    name.toString().trim());
            // The new selection starts with every group selected before it is installed in the
            // control window.
            selection.selectAll();
            ControlWindow.setSelectionOf(window, selection);
            return;
        }
        // Tree table branch: a read-only window ignores the action entirely.
        if (TreeTableWindow.isReadOnly(owner)) {
            return;
        }
        DataSource model = TreeTableWindow.getModel(owner);
        JTable table = TreeTableWindow.getTable(owner);
        EditableTreeTableModel tableModel = TreeTableWindow.getTableModel(owner);
        List<Item2> items = new ArrayList<>();
        GroupNode selectedGroup = null;
        // Rows whose node is null are skipped. Rows of kind 2 or 6 contribute their first value as
        // an item, each at most once. Rows of kind 5 set the group; when several such rows are
        // selected, the last one in row order wins.
        for (int row : table.getSelectedRows()) {
            ValueTreeNode node = tableModel.nodeAtRow(row);
            if (node == null) {
                continue;
            }
            if (node.getKind() == 2 || node.getKind() == 6) {
                Item2 item = (Item2) node.getFirstValue();
                if (!items.contains(item)) {
                    items.add(item);
                }
            } else if (node.getKind() == 5) {
                selectedGroup = (GroupNode) node.getFirstValue();
            }
        }
        String title = String.valueOf(getValue(NAME));
        // With neither an item nor a group selected, no dialog is shown.
        if (items.isEmpty() && selectedGroup == null) {
            return;
        }
        Object choice;
        // Items take precedence, so the group is only used when no item rows are selected. The
        // offered candidates are the root nodes not yet linked to that group. For example, roots
        // A, B and C with A already linked offer B and C, with B preselected. If no candidates are
        // left, nothing happens.
        if (items.isEmpty()) {
            List<Item2> candidates = new ArrayList<>(model.getRootNodes());
            candidates.removeAll(model.getItemsFor(selectedGroup));
            if (candidates.isEmpty()) {
                return;
            }
            choice = JOptionPane.showInputDialog(TreeTableWindow.getFrame(owner), selectedGroup.toString(), title,
                    JOptionPane.QUESTION_MESSAGE, null, candidates.toArray(), candidates.get(0));
            if (choice == null) {
                return;
            }
            model.linkNode((Item2) choice, selectedGroup);
        } else {
            // The dialog shows the first item's text and the profiles, with the first profile
            // preselected. Every collected item is then linked to the profile chosen.
            List<GroupNode> groups = model.getProfiles();
            if (groups.isEmpty()) {
                return;
            }
            choice = JOptionPane.showInputDialog(TreeTableWindow.getFrame(owner), items.get(0).toString(), title,
                    JOptionPane.QUESTION_MESSAGE, null, groups.toArray(), groups.get(0));
            if (choice == null) {
                return;
            }
            for (Item2 item : items) {
                model.linkNode(item, (GroupNode) choice);
            }
        }
        // This is reached only after at least one link was made: the tree's expansion is restored,
        // then the window is marked as changed.
        TreeTableWindow.callRestoreExpansion(owner);
        owner.markChanged();
    }

    /**
     * The tree table and control window constructors share this resource key; the project window
     * uses its own.
     */
    private static final String label = "new";
}
