/*
 * Offers the owner's records in a drop-down dialog, with the action's name as title and the first
 * record preselected, and passes the one picked to ListOwner.select.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** File menu item of a list window: picks which of the window's items is shown. */
class OpenItem extends AbstractAction {
    final ListOwner owner;

    OpenItem(ListOwner owner) {
        this.owner = owner;
        Messages.setupAction(this, "open");
        // Enabled only when there are at least two records to choose between; the count is read
        // once, when the action is built.
        setEnabled(ListOwner.getItems(owner).size() > 1);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        List<Record> items = ListOwner.getItems(owner);
        if (items.isEmpty()) {
            return;
        }
        // Cancelling the dialog returns null, which the instanceof check below skips, so nothing
        // is selected.
        Object choice = JOptionPane.showInputDialog(ListOwner.getFrame(owner), null, String.valueOf(getValue(NAME)),
                JOptionPane.PLAIN_MESSAGE, null, items.toArray(), items.get(0));
        if (choice instanceof Record) {
            ListOwner.select(owner, (Record) choice);
        }
    }
}
