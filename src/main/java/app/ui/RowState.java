/*
 * Snapshot of one store entry: its rate, its weighting and one cell value per registered command,
 * with every slot starting as CellValue.EMPTY.
 */
package app.ui;

import java.util.Arrays;

class RowState {

    ScaleFactor rowValue;
    Mode2 filter;
    CellValue[] values;
    final RowSynchronizer parent;

    public RowState(RowSynchronizer parent) {
        super();
        this.parent = parent;
        this.values = new CellValue[CommandRegistry.count()];
        Arrays.fill(this.values, CellValue.EMPTY);
    }


}
