/*
 * Decides what happens when the window frame of an ItemListFrame2 is closed. Nothing is done
 * unless the owner is running; an unchanged owner is cancelled at once, and a changed one is
 * committed or cancelled according to the user's answer.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Asks whether to keep the changes when an {@link ItemListFrame2} is closed by its window frame.
 */
class FrameCloseHandler extends WindowAdapter {
    final ItemListFrame2 owner;

    FrameCloseHandler(ItemListFrame2 owner, Placeholder2 marker) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        // A closed frame whose owner is not running is left to any other listeners.
        if (!ItemListFrame2.isRunning(owner)) {
            return;
        }
        if (!ItemListFrame2.hasChangesOf(owner)) {
            ItemListFrame2.cancelOf(owner);
            return;
        }
        // Answer 0 commits and answer 1 cancels; any other answer does nothing here.
        int choice = MessageDialogs.chooseOption(ItemListFrame2.getTitle(owner),
                ItemListFrame2.getFrame(owner).getGraphicsConfiguration());
        if (choice == 0) {
            ItemListFrame2.commitOf(owner);
        } else if (choice == 1) {
            ItemListFrame2.cancelOf(owner);
        }
    }
}
