/*
 * Ctrl-style zoom shortcuts in a tree table step the value of the selected cell up or down by one.
 * keyPressed maps the zoom-in shortcut to +1 and zoom-out to -1 and passes the step to stepValue.
 * stepValue resolves the selected row to a tree node and the selected column to a Column, reads
 * the stored Extension through the window's model, shifts it against the window's document and
 * writes it back. It then marks the window changed and reselects the same cell.
 */
package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class CellStepListener extends KeyAdapter{

    /**
     * Window whose table, table model, model and document are reached through TreeTableWindow's
     * static accessors on every step.
     */
    final TreeTableWindow panel;

    private CellStepListener(final TreeTableWindow panel){
        this.panel = panel;
    }

    CellStepListener(final TreeTableWindow panel, final Object marker){
        this(panel);
    }

    @Override
    public void keyPressed(final KeyEvent keyEvent){
        // Read once so both shortcut checks use the same answer; when not interactive, a zoom-in
        // key still goes on to the zoom-out check.
        final boolean isInteractive = TreeEntry.isInteractive();
        if(MenuShortcuts.isZoomIn(keyEvent)) {
            this.stepValue(1);
            if(isInteractive)
                return;
        }
        if(MenuShortcuts.isZoomOut(keyEvent))
            this.stepValue(-1);
    }

    private void stepValue(final int n){

        try{
            // Row and column are read before any change, so the same cell can be reselected once
            // the value has been written.
            final int row = TreeTableWindow.getTable(this.panel).getSelectedRow();
            final int column = TreeTableWindow.getTable(this.panel).getSelectedColumn();

            final ValueTreeNode treeNode = TreeTableWindow.getTableModel(this.panel).nodeAtRow(row);
            if(treeNode == null)
                return;
            // Only the node's first value is stepped, and it must be an Item2; any other type
            // throws and ends up in the catch below.
            final Item2 datum = (Item2) treeNode.getFirstValue();
            if(datum == null)
                return;

            final Column col = TreeTableWindow.getTableModel(this.panel).getColumn(column);
            if(col == null)
                return;

            // A cell with no stored value is stepped from Extension.empty(), so the first key
            // press on a blank cell still produces a value.
            Extension s = TreeTableWindow.getModel(this.panel).getValue(datum, col);
            if(s == null)
                s = Extension.empty();

            s = s.shift(TreeTableWindow.getDocument(this.panel), n);
            TreeTableWindow.getModel(this.panel).setValue(datum, col, s);

            this.panel.markChanged();
            // Reselecting the cell keeps repeated key presses working on the same cell after the
            // write.
            TreeTableWindow.getTable(this.panel).changeSelection(row, column, false, false);
        }catch (final Exception e){
            Log.logException(e);
        }
    }

}
