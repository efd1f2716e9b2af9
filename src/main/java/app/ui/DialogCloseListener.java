package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {
    @Override
    public void windowClosing(WindowEvent e) {
        AnswerHandler handler = ResultDialog.getResultHandler(owner);
        handler.onResult(0);
    }

    DialogCloseListener(ResultDialog owner2) {
        this.owner = owner2;
    }

    final ResultDialog owner;

}
