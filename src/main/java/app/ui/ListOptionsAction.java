/*
 * Opens a popup under the pressed tool bar button with two entries that select every name in the
 * list or clear its selection; the popup is built on the first press and reused after that.
 */
package app.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JList;
import javax.swing.JPopupMenu;

/** Tool bar button of a name list window's name list: a menu to select all names or none. */
class ListOptionsAction extends AbstractAction {
    final TreeListFrame owner;
    private JPopupMenu menu;

    ListOptionsAction(TreeListFrame owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (menu == null) {
            menu = new JPopupMenu();
            menu.add(new SelectionItem(owner, true));
            menu.add(new SelectionItem(owner, false));
        }
        Component source = (Component) e.getSource();
        // The popup's top-left corner sits at the button's bottom-left corner.
        menu.show(source, 0, source.getHeight());
    }

    private static final String label = "listOptions";

    private static final class SelectionItem extends AbstractAction {
        private final TreeListFrame owner;
        private final boolean all;

        SelectionItem(TreeListFrame owner, boolean all) {
            this.owner = owner;
            this.all = all;
            Messages.setupAction(this, all ? "selectAll" : "selectNone");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            JList list = TreeListFrame.getList(owner);
            // The size is read on each press, so names added since the popup was built are
            // covered.
            int size = list.getModel().getSize();
            // With an empty list both entries just clear the selection.
            if (all && size > 0) {
                list.setSelectionInterval(0, size - 1);
            } else {
                list.clearSelection();
            }
        }
    }
}
