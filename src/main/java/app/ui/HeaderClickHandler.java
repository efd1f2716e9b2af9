package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A mouse event handler for the column headers.
 */
class HeaderClickHandler extends MouseAdapter {
    final TablePanel view;
    final Selection selection;

    /**
     * Creates a new header click handler.
     */
    HeaderClickHandler(TablePanel view_, Selection context_) {
        view = view_;
        selection = context_;
    }

    /**
     * Highlights or de-highlights selected records and criteria.
     */
    @Override
    public void mousePressed(MouseEvent me) {
        int col = TablePanel.getTable(view).getColumnIndexAtX(me.getX());
        Criterion cm = TablePanel.getModel(view).getColumn(col);
        if (col == 0) {
            TablePanel.getSelection(view).clear();
            TablePanel.getModel(view).fireTableDataChanged();
        }
        if (selection.count() != 1 || cm == null) return;
        AddCriterionAction action = selection.getAction();
        action.add(cm);
    }

}
