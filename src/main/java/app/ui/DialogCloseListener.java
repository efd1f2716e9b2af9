/*
 * Handles a window-close request for one of two owners. Built with an ItemEditDialog, it cancels
 * that editor. Built with a ResultDialog, it sends result 0 to that dialog's callback. Each
 * constructor sets exactly one of the two fields and leaves the other null.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {
    @Override
    public void windowClosing(WindowEvent e) {
        // The editor path returns, so the ResultDialog callback is reached only when editor is
        // null.
        if (editor != null) {
            editor.cancel();
            return;
        }
        Callback handler = ResultDialog.getResultHandler(owner);
        handler.onResult(0);
    }

    DialogCloseListener(ResultDialog owner2) {
        this.owner = owner2;
        this.editor = null;
    }

    DialogCloseListener(ItemEditDialog editor, Object unused) {
        this.owner = null;
        this.editor = editor;
    }

    final ResultDialog owner;
    final ItemEditDialog editor;

}
