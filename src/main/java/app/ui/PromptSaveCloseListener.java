/*
 * Decides what happens when a PromptDialog's window is being closed. With no changes, it cancels
 * without asking. Otherwise it prompts with the dialog's title: choice 0 saves through invokeSave
 * and choice 1 cancels.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PromptSaveCloseListener extends WindowAdapter {
    @Override
    public void windowClosing(WindowEvent e) {
        boolean dbg = CellFormatter2.isDebugEnabled();
        if (!owner.hasChanges()) {
            PromptDialog.invokeCancel(owner);
            return;
        }
        int choice = MessageDialogs.chooseOption(
                PromptDialog.getTitle(owner),
                PromptDialog.getFrame(owner).getGraphicsConfiguration());
        // After invokeSave, choice is still 0, so the cancel test below never matches.
        if (choice == 0) {
            PromptDialog.invokeSave(owner);
            if (dbg) return;
        }
        if (choice == 1) {
            PromptDialog.invokeCancel(owner);
        }
    }

    PromptSaveCloseListener(PromptDialog owner2) {
        this.owner = owner2;
    }

    final PromptDialog owner;

}
