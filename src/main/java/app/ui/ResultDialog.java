package app.ui;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

/** A dialog whose answer goes to a result handler; closing its window answers 0. */
class ResultDialog {
    private final JDialog dialog;
    private final Callback resultHandler;

    ResultDialog(JDialog dialog, Callback resultHandler) {
        this.dialog = dialog;
        this.resultHandler = resultHandler;
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new DialogCloseListener(this));
    }

    JDialog getDialog() {
        return dialog;
    }

    static Callback getResultHandler(ResultDialog owner) {
        return owner.resultHandler;
    }
}
