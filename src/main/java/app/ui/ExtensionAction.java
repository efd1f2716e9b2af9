/*
 * Shows an extension item in a dialog: the item's label, plus its report tool on a second line
 * when there is one. When a project is given and its dirty tracker does not include the tool, an
 * error dialog replaces the info dialog.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Shows one extension with its report tool; an error when the project does not include that tool. */
class ExtensionAction extends AbstractAction {
    private final JFrame frame;
    private final AppContext project;
    private final ExtensionItem item;

    ExtensionAction(JFrame frame, AppContext project, ExtensionItem item) {
        super(item.label);
        this.frame = frame;
        this.project = project;
        this.item = item;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Report tool = item.getTool();
        StringBuilder text = new StringBuilder(item.label);
        if (tool != null) {
            text.append('\n').append(tool);
            // A null project skips this check, so the info dialog is shown.
            if (project != null && !project.getDirtyTracker().includes(tool)) {
                MessageDialogs.showErrorMessage(frame == null ? null : frame.getGraphicsConfiguration(), item.label, text.toString());
                return;
            }
        }
        MessageDialogs.showInfo(frame, frame == null ? item.label : frame.getTitle(), text.toString());
    }
}
