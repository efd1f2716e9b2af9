/*
 * Handles presses on the header of an AlternateRecordTablePanel table. It maps the click's x
 * position to a column index through the panel's column model. A press on the first column resets
 * the model and fires a full data change. A press on any other column applies that column's sort
 * mode and repaints the header.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ColumnHeaderClickHandler extends MouseAdapter {
    final AlternateRecordTablePanel owner;

    private ColumnHeaderClickHandler(AlternateRecordTablePanel outer) {
        owner = outer;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        boolean particle = DebugFlags.isDebug();
        int objectId = event.getX();
        int offset = AlternateRecordTablePanel.getColumnModel(owner).getColumnIndexAtX(objectId);
        // A negative index means the press fell outside every column, so nothing happens.
        if (offset < 0) {
            return;
        }
        /*
       Clicking the first column's header resets and refreshes instead of sorting.
         */
        if (offset == 0) {
            AlternateRecordTablePanel.getModel(owner).reset();
            AlternateRecordTablePanel.getModel(owner).fireTableDataChanged();
            // When DebugFlags reports debug mode, a press on column 0 also goes on to
            // applySortMode(0) and the header repaint.
            if (!particle) return;
        }
        AlternateRecordTablePanel.getModel(owner).applySortMode(offset);
        AlternateRecordTablePanel.getHeader(owner).repaint();
    }

    /**
     * Ignores the marker and delegates; this overload is how code outside the class reaches the
     * private constructor.
     */
    ColumnHeaderClickHandler(AlternateRecordTablePanel outer, AccessMarker marker) {
        this(outer);
    }
}
