/*
 * One action class serves two owners, chosen by runtime type: a data grid loses its empty records
 * and selection, and a list editor loses its selection and detail text.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Clears a grid of its empty rows, or the selection and details of a list editor. */
class ClearAction extends AbstractAction {
    /**
     * Kept as Object so both owner types share the field; actionPerformed does nothing for any
     * other type.
     */
    final Object owner;

    ClearAction(DataGridPanel owner) {
        this((Object) owner);
    }

    ClearAction(ListEditorFrame owner) {
        this((Object) owner);
    }

    private ClearAction(Object owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner instanceof DataGridPanel) {
            DataGridPanel panel = (DataGridPanel) owner;
            // Editing is stopped first, so the records are removed while no cell editor is open.
            panel.stopEditing();
            DataGridPanel.tableModelOf(panel).removeEmptyRecords();
            DataGridPanel.tableOf(panel).clearSelection();
        } else if (owner instanceof ListEditorFrame) {
            ListEditorFrame editor = (ListEditorFrame) owner;
            ListEditorFrame.getList(editor).clearSelection();
            // The detail text is cleared together with the list selection.
            ListEditorFrame.getTextArea(editor).setText("");
        }
    }

    private static final String label = "clear";
}
