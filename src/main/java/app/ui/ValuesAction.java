/*
 * Action that creates the tree window's values dialog on first use, titled with this action's
 * name, and on later uses shows the existing dialog. Either way, it then notifies the rows.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Opens (or shows again) the values dialog for the visible rows of the left tree.
class ValuesAction extends AbstractAction {
    final TreeWindow owner;

    ValuesAction(TreeWindow owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The new dialog is stored on the window, so later clicks take the else branch and reuse
        // it.
        if (TreeWindow.getDetailHandler(owner) == null) {
            TreeWindow.setDetailHandler(owner, new ValueDialog(TreeWindow.getContext(owner),
                    String.valueOf(getValue(NAME)), TreeWindow.getFrame(owner)));
        } else {
            TreeWindow.getDetailHandler(owner).setVisible(true);
        }
        TreeWindow.triggerNotifyRows(owner);
    }

    private static final String label = "values";
}
