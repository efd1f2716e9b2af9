/*
 * Opens the find field of the owning window's tree through its FindDialog, prefilled with the last
 * searched text, and does nothing when there is no tree controller.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens the find field of a name list window's type tree. */
class FindInTreeAction extends AbstractAction {
    final TreeListFrame owner;

    FindInTreeAction(TreeListFrame owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        FindDialog finder = TreeListFrame.getTreeController(owner);
        if (finder != null) {
            finder.show();
        }
    }

    private static final String label = "findInTree";
}
