/*
 * One OK action serves five window types. The typed constructors limit which owners can be passed,
 * and the private constructor stores the owner as Object. actionPerformed picks the owner's static
 * commit, save, keep or close method by instanceof checks; an owner of any other type would do
 * nothing.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Toolbar accept button: stores the changes and closes the window.
class HelpAction3 extends AbstractAction {
    final Object owner;

    HelpAction3(ProjectFrame owner) {
        this((Object) owner);
    }

    HelpAction3(ListEditorFrame owner) {
        this((Object) owner);
    }

    HelpAction3(ChartFrame owner) {
        this((Object) owner);
    }

    HelpAction3(DualTreeFrame owner) {
        this((Object) owner);
    }

    HelpAction3(TableWindow owner) {
        this((Object) owner);
    }

    private HelpAction3(Object owner) {
        super();
        this.owner = owner;
        // The "ok" key configures the action's label and other properties through Messages.
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner instanceof ProjectFrame) {
            ProjectFrame.callSave((ProjectFrame) owner);
        } else if (owner instanceof ListEditorFrame) {
            ListEditorFrame.commitChanges((ListEditorFrame) owner);
        } else if (owner instanceof ChartFrame) {
            ChartFrame.keepOf((ChartFrame) owner);
        } else if (owner instanceof DualTreeFrame) {
            DualTreeFrame.commitChangesOf((DualTreeFrame) owner);
        } else if (owner instanceof TableWindow) {
            TableWindow.closeOf((TableWindow) owner);
        }
    }

    private static final String label = "ok";
}
