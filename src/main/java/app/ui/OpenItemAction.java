package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens the editor of the entry selected in the schema editor; a confirmed edit marks the schema changed. */
class OpenItemAction extends AbstractAction {
    final SchemaEditorFrame owner;

    OpenItemAction(SchemaEditorFrame owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Item entry = SchemaEditorFrame.getSelectedItem(owner);
        if (entry == null) {
            return;
        }
        new EntryDialog(SchemaEditorFrame.getProject(owner), entry, result -> {
            if (result == 0) {
                SchemaEditorFrame.changedOf(owner);
            }
        }, SchemaEditorFrame.getFrame(owner), SchemaEditorFrame.getTitle(owner));
    }

    private static final String label = "open";
}
