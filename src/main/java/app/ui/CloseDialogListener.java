/*
 * Passes result 0 to the ResultPanel's callback whenever its window is being closed. The handler
 * is looked up at close time rather than kept in a field.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseDialogListener extends WindowAdapter {
    @Override
    public void windowClosing(WindowEvent e) {
        Callback handler = ResultPanel.getResultHandler(owner);
        handler.onResult(0);
    }

    CloseDialogListener(ResultPanel owner2) {
        this.owner = owner2;
    }

    final ResultPanel owner;

}
