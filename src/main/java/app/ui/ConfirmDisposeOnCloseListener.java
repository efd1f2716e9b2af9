/*
 * Decides what happens when a GroupAssignmentWindow is being closed. With no changes (hasChangesOf
 * false), it cancels straight away. Otherwise it prompts with the window's title and runs doClose
 * on choice 0 or doCancel on choice 1.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ConfirmDisposeOnCloseListener extends WindowAdapter {
    @Override
    public void windowClosing(WindowEvent e) {
        String scope = GroupNode.getScope();
        // Skipping the prompt when nothing changed means an untouched window closes through the
        // cancel path without asking.
        if (!GroupAssignmentWindow.hasChangesOf(owner)) {
            GroupAssignmentWindow.doCancel(owner);
            return;
        }
        int choice = MessageDialogs.chooseOption(
                GroupAssignmentWindow.getTitle(owner),
                GroupAssignmentWindow.getFrame(owner).getGraphicsConfiguration());
        // Any choice other than 0 or 1 reaches neither branch, so nothing is closed or cancelled.
        if (choice == 0) {
            GroupAssignmentWindow.doClose(owner);
            if (scope == null) return;
        }
        if (choice == 1) {
            GroupAssignmentWindow.doCancel(owner);
        }
    }

    private ConfirmDisposeOnCloseListener(GroupAssignmentWindow owner2) {
        this.owner = owner2;
    }

    final GroupAssignmentWindow owner;

    // Access constructor; the marker argument is unused.
    ConfirmDisposeOnCloseListener(GroupAssignmentWindow owner, ConstructorMarker marker) {
        this(owner);
    }

}
