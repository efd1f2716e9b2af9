package app.ui;

/** Row popup item of a tree table that removes the verdict of the pressed entry for the pressed column's record. */
class ClearVerdictItem extends VerdictItem {

    ClearVerdictItem(TableRowMouseHandler handler) {
        super(handler, null);
    }
}
