package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The Cancel button of a {@link ContentDialog}: closes it with result -1.
 */
class ContentDialogCancelAction extends AbstractAction {

    private final ContentDialog dialog;

    ContentDialogCancelAction(ContentDialog dialog) {
        Messages.setupAction(this, "cancel");
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ContentDialog.setResult(dialog, -1);
        ContentDialog.getDialog(dialog).dispose();
    }
}
