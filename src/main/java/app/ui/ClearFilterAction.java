package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Clears the selection of groups in the group assignment window's group tree. */
class ClearFilterAction extends AbstractAction {

    private final GroupAssignmentWindow owner;

    ClearFilterAction(GroupAssignmentWindow owner) {
        this.owner = owner;
        Messages.setupAction(this, "clearSelection");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        GroupAssignmentWindow.getGroupTree(owner).clearSelection();
    }
}
