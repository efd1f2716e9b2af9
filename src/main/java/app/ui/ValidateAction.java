/*
 * Action that counts a group assignment window's project items and asks the window for the
 * unassigned ones. It shows an info dialog when there are none, or otherwise a warning that lists
 * each one.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

/** Checks that every leaf item of the project is assigned to a group and reports the items that are not. */
class ValidateAction extends AbstractAction {

    private final GroupAssignmentWindow owner;

    ValidateAction(GroupAssignmentWindow owner) {
        this.owner = owner;
        Messages.setupAction(this, "validateGroups");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int total = GroupAssignmentWindow.countProjectItemsOf(owner);
        // An empty list counts as success, and the total is then used only in the info text.
        List<String> problems = GroupAssignmentWindow.unassignedItemsOf(owner);
        String title = GroupAssignmentWindow.getTitle(owner);
        if (problems.isEmpty()) {
            MessageDialogs.showInfo(GroupAssignmentWindow.getFrame(owner), title,
                    Messages.format("all %d items are assigned to a group", total));
            return;
        }
        // The header takes the problem count and the total, then each entry goes on its own line.
        // With 2 unassigned items out of 10, the header receives 2 and 10, and two lines follow.
        StringBuilder message = new StringBuilder(
                Messages.format("%d of %d items are assigned to no group:", problems.size(), total));
        for (String line : problems) {
            message.append('\n').append(line);
        }
        MessageDialogs.showWarning(GroupAssignmentWindow.getFrame(owner), title, message.toString());
    }
}
