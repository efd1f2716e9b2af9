/*
 * Opens the find field of the owning window's list through its FilterPanel, and does nothing when
 * the window returns no list controller.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens the find field of a name list window's name list. */
class FindInListAction extends AbstractAction {
    final TreeListFrame owner;

    FindInListAction(TreeListFrame owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        FilterPanel finder = TreeListFrame.getListController(owner);
        if (finder != null) {
            finder.show();
        }
    }

    private static final String label = "findInList";
}
