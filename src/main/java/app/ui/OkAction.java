package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The OK button of a {@link ConfirmDialog} (closes it confirmed when the input is valid)
 * or of a {@link GroupAssignmentWindow} or {@link SchemaEditorFrame} (closes the window keeping the changes).
 */
class OkAction extends AbstractAction {

    private final ConfirmDialog dialog;
    private final GroupAssignmentWindow window;
    private final SchemaEditorFrame editor;

    OkAction(ConfirmDialog dialog, String name) {
        super(name);
        this.dialog = dialog;
        this.window = null;
        this.editor = null;
    }

    OkAction(GroupAssignmentWindow window) {
        Messages.setupAction(this, "ok");
        this.dialog = null;
        this.window = window;
        this.editor = null;
    }

    OkAction(SchemaEditorFrame editor) {
        Messages.setupAction(this, "ok");
        this.dialog = null;
        this.window = null;
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (window != null) {
            GroupAssignmentWindow.doClose(window);
            return;
        }
        if (editor != null) {
            SchemaEditorFrame.commitChanges(editor);
            return;
        }
        if (!dialog.isInputValid()) {
            return;
        }
        ConfirmDialog.setConfirmed(dialog, true);
        dialog.dispose();
    }
}
