package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A mouse event handler for the column headers.
 */
class HeaderClickHandler extends MouseAdapter {
    final TreeTablePanel view;
    final Selection selection;

    /**
     * Creates a new header click handler.
     */
    HeaderClickHandler(TreeTablePanel view_, Selection context_) {
        view = view_;
        selection = context_;
    }

    /**
     * Highlights or de-highlights selected records and criteria.
     */
    @Override
    public void mousePressed(MouseEvent me) {
        int col = TreeTablePanel.getColumnModel(view).getColumnIndexAtX(me.getX());
        Record cm = TreeTablePanel.getTableModel(view).getColumnAt(col);
        if (col == 0) {
            TreeTablePanel.getSelection(view).clear();
            TreeTablePanel.getTableModel(view).fireTableDataChanged();
        }
        if (selection.getClickCount() != 1 || cm == null) return;
        Selection.Handler action = selection.getHandler();
        action.handle(cm);
    }

}
