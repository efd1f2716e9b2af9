package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JToolBar;

/** Buttons of the group assignment window: add the selected items to the selected groups, or take them out. */
class ActionBar extends JToolBar {

    ActionBar(GroupAssignmentWindow owner) {
        setFloatable(false);
        add(new AssignAction(owner, true, "assign"));
        add(new AssignAction(owner, false, "unassign"));
    }

    private static final class AssignAction extends AbstractAction {
        private final GroupAssignmentWindow owner;
        private final boolean add;

        AssignAction(GroupAssignmentWindow owner, boolean add, String label) {
            this.owner = owner;
            this.add = add;
            Messages.setupAction(this, label);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            GroupAssignmentWindow.assignSelectedOf(owner, add);
        }
    }
}
