/*
 * Renames the pressed item of a tree table or edits the schema editor's selected entry. The four
 * public constructors share the private one. actionPerformed branches on the owner's runtime type:
 * the schema editor opens a settings dialog, a TableMouseHandler refreshes through its handler,
 * and the other two listeners refresh through the panel's table model. For table owners, nothing
 * happens with no item, a read-only table, or a cancelled or blank name.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Renames the pressed item of a tree table (the display name the user types); in the schema editor, retitles the selected entry. */
class EditAction extends AbstractAction {
    private final Object owner;

    EditAction(TableMouseListener3 owner) {
        this((Object) owner);
    }

    EditAction(RowMouseHandler owner) {
        this((Object) owner);
    }

    EditAction(SchemaEditorFrame owner) {
        this((Object) owner);
    }

    EditAction(TableMouseHandler owner) {
        this((Object) owner);
    }

    private EditAction(Object owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner instanceof SchemaEditorFrame) {
            editEntry((SchemaEditorFrame) owner);
            return;
        }
        if (owner instanceof TableMouseHandler) {
            TableMouseHandler handler = (TableMouseHandler) owner;
            Node2 item = TableMouseHandler.itemOf(handler);
            if (item == null || TableMouseHandler.isReadOnly(handler)) {
                return;
            }
            String name = askName(TreeTablePanel2.getTable(handler.table), item);
            if (name != null) {
                item.setDisplayName(name);
                TableMouseHandler.refresh(handler);
            }
            return;
        }
        Node2 item = TableMouseListener3.itemOf(owner);
        TreeTablePanel3 panel = TableMouseListener3.panelOf(owner);
        if (item == null || TreeTablePanel3.isReadOnly(panel)) {
            return;
        }
        String name = askName(TreeTablePanel3.getTable(panel), item);
        if (name == null) {
            return;
        }
        item.setDisplayName(name);
        // Firing a full data change redraws every row, so the new display name shows wherever the
        // item appears.
        TreeTablePanel3.getTableModel(panel).fireTableDataChanged();
    }

    private void editEntry(SchemaEditorFrame editor) {
        Item2 entry = SchemaEditorFrame.getSelectedTable(editor);
        if (entry == null) {
            return;
        }
        // The callback marks the editor changed only when the dialog reports result 0; any other
        // result leaves it as it was.
        new SettingsDialog(result -> {
            if (result == 0) {
                SchemaEditorFrame.changedOf(editor);
            }
        }, entry, SchemaEditorFrame.getSession(editor), SchemaEditorFrame.getFrame(editor).getGraphicsConfiguration());
    }

    private String askName(java.awt.Component parent, Node2 item) {
        // The dialog's title is this action's NAME value, and its field starts with the current
        // display name.
        Object name = JOptionPane.showInputDialog(parent, null,
                String.valueOf(getValue(NAME)), JOptionPane.QUESTION_MESSAGE, null, null, item.getDisplayName());
        // Cancel gives null and a blank entry counts as cancel; otherwise the text is trimmed, so
        // "  Admin  " becomes "Admin".
        if (name == null || name.toString().trim().isEmpty()) {
            return null;
        }
        return name.toString().trim();
    }

    /**
     * A compile-time constant, so it already holds its value when the constructor passes it to
     * Messages.setupAction.
     */
    private static final String label = "edit";
}
