package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/** Row popup item of a tree table that applies the pressed item (its ancestors too) or group rule across the session for the pressed column's record. */
class DetailsItem extends JMenuItem {
    private final TableRowMouseHandler handler;

    DetailsItem(TableRowMouseHandler handler) {
        this.handler = handler;
        setAction(new AbstractAction(Messages.text("details")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                applyAcross();
            }
        });
    }

    private void applyAcross() {
        TreeTablePanel2 panel = handler.panel;
        if (TreeTablePanel2.isEditable(panel)) {
            return;
        }
        Record record = TreeTablePanel2.getTableModel(panel).recordAt(TableRowMouseHandler.getColumn(handler));
        if (record == null) {
            return;
        }
        GroupNode session = TreeTablePanel2.getSession(panel);
        TreeNode4 link = TableRowMouseHandler.getSelectionLink(handler);
        Node2 group = TableRowMouseHandler.getSelectionGroup(handler);
        if (link != null) {
            TableRowMouseHandler.forwardChain(handler, session, record, link);
        } else if (group != null) {
            TableRowMouseHandler.forwardItem(handler, session, record, group);
        } else {
            return;
        }
        TreeTablePanel2.getSecondaryProvider(panel).reset();
        TreeTablePanel2.getTableModel(panel).fireTableDataChanged();
    }
}
