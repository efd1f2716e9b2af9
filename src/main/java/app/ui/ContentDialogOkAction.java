package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The OK button of a {@link ContentDialog}: closes it with result 0.
 */
class ContentDialogOkAction extends AbstractAction {

    private final ContentDialog dialog;

    ContentDialogOkAction(ContentDialog dialog) {
        Messages.setupAction(this, "ok");
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ContentDialog.setResult(dialog, 0);
        ContentDialog.getDialog(dialog).dispose();
    }
}
