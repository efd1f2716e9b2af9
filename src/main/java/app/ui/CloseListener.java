/*
 * Handles window events for three kinds of editor owner: MainFrame, MainFrame2 and EntryDialog. On
 * a close request it discards an unchanged editor at once. For a changed editor it asks the user
 * to choose, then saves or discards. On activation it binds the owner's session to that window's
 * previous and next buttons. The owner is held as an Object, and each handler picks its branch
 * with instanceof.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Close box handling of an editing window: asks whether to keep the changes, and binds its undo buttons on activation.
 */
class CloseListener extends WindowAdapter {
    final Object owner;

    /**
     * The marker argument is accepted but not stored.
     */
    CloseListener(MainFrame owner, Object marker) {
        this.owner = owner;
    }

    CloseListener(MainFrame2 owner, Object marker) {
        this.owner = owner;
    }

    CloseListener(EntryDialog owner, Object marker) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        if (owner instanceof MainFrame) {
            MainFrame frame = (MainFrame) owner;
            // With nothing changed, the window is discarded without asking the user.
            if (!MainFrame.isModifiedOf(frame)) {
                MainFrame.discardOf(frame);
                return;
            }
            // The question is shown on the same screen as the window, using its graphics
            // configuration. Choice 0 saves, choice 1 discards, and any other result leaves the
            // window open with its changes.
            int choice = MessageDialogs.chooseOption(MainFrame.getTitle(frame),
                    MainFrame.getFrame(frame).getGraphicsConfiguration());
            if (choice == 0) {
                MainFrame.saveOf(frame);
            } else if (choice == 1) {
                MainFrame.discardOf(frame);
            }
        } else if (owner instanceof MainFrame2) {
            MainFrame2 frame = (MainFrame2) owner;
            if (!MainFrame2.hasChangesOf(frame)) {
                MainFrame2.discardOf(frame);
                return;
            }
            int choice = MessageDialogs.chooseOption(MainFrame2.titleOf(frame),
                    MainFrame2.frameOf(frame).getGraphicsConfiguration());
            if (choice == 0) {
                MainFrame2.keepOf(frame);
            } else if (choice == 1) {
                MainFrame2.discardOf(frame);
            }
        } else if (owner instanceof EntryDialog) {
            EntryDialog dialog = (EntryDialog) owner;
            if (!EntryDialog.triggerIsChanged(dialog)) {
                EntryDialog.triggerCancel(dialog);
                return;
            }
            int choice = MessageDialogs.chooseOption(EntryDialog.getTitle(dialog),
                    EntryDialog.getDialog(dialog).getGraphicsConfiguration());
            // The same three-way outcome as the frame branches: save, cancel, or do nothing.
            if (choice == 0) {
                EntryDialog.triggerSave(dialog);
            } else if (choice == 1) {
                EntryDialog.triggerCancel(dialog);
            }
        }
    }

    @Override
    public void windowActivated(WindowEvent event) {
        if (owner instanceof MainFrame) {
            MainFrame frame = (MainFrame) owner;
            // A missing previous button means there is nothing to bind. The binding is repeated
            // each time the window is activated.
            if (MainFrame.getPrevButton(frame) != null) {
                MainFrame.getSession(frame).bindActions(MainFrame.getPrevButton(frame),
                        MainFrame.getNextButton(frame), null);
            }
        } else if (owner instanceof MainFrame2) {
            MainFrame2 frame = (MainFrame2) owner;
            // MainFrame2 also passes its selection box; MainFrame passes null in that position.
            if (MainFrame2.previousActionOf(frame) != null) {
                MainFrame2.sessionOf(frame).bindActions(MainFrame2.previousActionOf(frame),
                        MainFrame2.nextActionOf(frame), MainFrame2.selectedBoxOf(frame));
            }
        }
    }
}
