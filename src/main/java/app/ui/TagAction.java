/*
 * Serves either the main window or one of three table mouse listeners. With no listener it defers
 * to WindowAction. Otherwise it finds the pressed item, a table to parent the dialog on and a
 * refresh step. It then asks for a tag and adds the trimmed text to the item's tags unless the
 * text is blank or already present. Read-only panels end the action before any dialog appears.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/** Tags from the main window; in a tree table, adds a tag the user types to the pressed item. */
class TagAction extends WindowAction {
    private final Object listener;

    TagAction(SplitPane owner) {
        super(owner, "tag");
        this.listener = null;
    }

    TagAction(TableMouseListener3 owner) {
        super(owner, "tag");
        this.listener = owner;
    }

    TagAction(RowMouseHandler owner) {
        super(owner, "tag");
        this.listener = owner;
    }

    TagAction(TableMouseHandler owner) {
        super(owner, "tag");
        this.listener = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        if (listener == null) {
            super.handleAction(event);
            return;
        }
        Node2 item;
        java.awt.Component parent;
        Runnable refresh;
        // Only a TableMouseHandler takes its own path; RowMouseHandler and TableMouseListener3
        // owners both go through TableMouseListener3's static helpers.
        if (listener instanceof TableMouseHandler) {
            TableMouseHandler handler = (TableMouseHandler) listener;
            if (TableMouseHandler.isReadOnly(handler)) {
                return;
            }
            item = TableMouseHandler.itemOf(handler);
            parent = TreeTablePanel2.getTable(handler.table);
            refresh = () -> TableMouseHandler.refresh(handler);
        } else {
            TreeTablePanel3 panel = TableMouseListener3.panelOf(listener);
            if (TreeTablePanel3.isReadOnly(panel)) {
                return;
            }
            item = TableMouseListener3.itemOf(listener);
            parent = TreeTablePanel3.getTable(panel);
            refresh = () -> TreeTablePanel3.getTableModel(panel).fireTableDataChanged();
        }
        // When no item is under the press, no dialog is shown.
        if (item == null) {
            return;
        }
        String tag = JOptionPane.showInputDialog(parent, item.getText(),
                String.valueOf(getValue(NAME)), JOptionPane.QUESTION_MESSAGE);
        // Cancel gives null. Blank text and text already in the list, compared after trimming, are
        // dropped, so this action never adds a duplicate tag.
        if (tag == null || tag.trim().isEmpty() || item.getTags().contains(tag.trim())) {
            return;
        }
        item.getTags().add(tag.trim());
        // The refresh chosen above runs only after a tag was actually added.
        refresh.run();
    }
}
