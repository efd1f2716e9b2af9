/*
 * Passes result 0 to the ResultFrame's callback whenever its window is being closed. The handler
 * is looked up at close time rather than kept in a field.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseFrameListener extends WindowAdapter {
    @Override
    public void windowClosing(WindowEvent e) {
        Callback handler = ResultFrame.getResultHandler(owner);
        handler.onResult(0);
    }

    CloseFrameListener(ResultFrame owner2) {
        this.owner = owner2;
    }

    final ResultFrame owner;

}
