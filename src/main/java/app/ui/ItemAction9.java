/*
 * Opens the selection dialog for the set that the pressed item evaluates to, and writes back the
 * chosen items when the set is editable and the user confirms. Two listener kinds are supported:
 * TableMouseHandler goes through openFor, and TableMouseListener3 is handled inline. Each path
 * uses its own panel type for the session, read-only rule and refresh call.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens the selection dialog of the pressed item's set, as a double click on its cell does. */
class ItemAction9 extends AbstractAction {
    private final Object listener;

    ItemAction9(TableMouseListener3 listener) {
        this((Object) listener);
    }

    ItemAction9(TableMouseHandler listener) {
        this((Object) listener);
    }

    private ItemAction9(Object listener) {
        super();
        this.listener = listener;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (listener instanceof TableMouseHandler) {
            openFor((TableMouseHandler) listener);
            return;
        }
        TableMouseListener3 owner = (TableMouseListener3) listener;
        Node2 item = TableMouseListener3.itemOf(owner);
        if (item == null) {
            return;
        }
        TreeTablePanel3 panel = owner.table;
        ItemSet itemSet = item.evaluate(TreeTablePanel3.getProfile(panel));
        // The dialog opens read-only unless the set allows editing and the panel is not read-only.
        boolean editable = itemSet.canEdit() && !TreeTablePanel3.isReadOnly(panel);
        SelectionDialog2 dialog = new SelectionDialog2(item.toString(), TreeTablePanel3.getSession(panel),
                itemSet.getItems(), !editable, Messages.fromEvent(TableMouseListener3.pressEventOf(owner)));
        // The chosen items replace the whole set only when editable and confirmed. The filter is
        // then reset so the table reflects the new content.
        if (editable && dialog.isConfirmed()) {
            itemSet.replaceAll(dialog.getSelected());
            panel.resetFilter();
        }
    }

    private static void openFor(TableMouseHandler handler) {
        TreeNode3 ref = TableMouseHandler.refOf(handler);
        // Nothing opens when no reference was pressed or the press landed on a special cell.
        if (ref == null || TableMouseHandler.specialCellOf(handler)) {
            return;
        }
        TreeTablePanel2 panel = handler.table;
        ItemSet itemSet = ref.evaluate(TreeTablePanel2.getSession(panel));
        // On this path editability depends on the panel not being read-only and the reference
        // matching the panel's secondary registry. The set's own canEdit flag is not consulted
        // here.
        boolean editable = !TreeTablePanel2.isReadOnly(panel) && TreeTablePanel2.matchesSecondaryRegistry(panel, ref);
        SelectionDialog2 dialog = new SelectionDialog2(ref.toString(), TreeTablePanel2.getWorkspace(panel),
                itemSet.getItems(), !editable, Messages.fromEvent(TableMouseHandler.eventOf(handler)));
        if (editable && dialog.isConfirmed()) {
            itemSet.replaceAll(dialog.getSelected());
            panel.refresh();
        }
    }

    private static final String label = "edit";
}
