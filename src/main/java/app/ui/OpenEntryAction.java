/*
 * Builds a picker dialog on the selected table's auxiliary set for the current session. Only when
 * the editor is writable and the picker reports a change does it write the picked set back and
 * flag the schema as changed.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;

/** Lets the user pick the entries of the table selected in the schema editor; a change marks the schema changed. */
class OpenEntryAction extends AbstractAction {
    final SchemaEditorFrame owner;

    OpenEntryAction(SchemaEditorFrame owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Item2 table = SchemaEditorFrame.getSelectedTable(owner);
        if (table == null) {
            return;
        }
        Category2 session = SchemaEditorFrame.getSession(owner);
        // The third argument allows editing in the picker only when the editor is not read-only.
        PickerDialog picker = new PickerDialog(table, table.getAuxSet(session), !SchemaEditorFrame.isReadOnly(owner),
                session, SchemaEditorFrame.getFrame(owner).getGraphicsConfiguration());
        // Read-only is checked again so that a read-only editor never writes back, whatever the
        // picker reports.
        if (SchemaEditorFrame.isReadOnly(owner) || !picker.isChanged()) {
            return;
        }
        Set<Item> selected = picker.getSelected();
        table.setAuxSet(session, selected);
        SchemaEditorFrame.changedOf(owner);
    }

    private static final String label = "open";
}
