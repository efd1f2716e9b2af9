package app.ui;

/** Row popup item of a tree table that sets one verdict on the pressed entry for the pressed column's record. */
class VerdictItem extends LevelMenuItem {

    VerdictItem(TableRowMouseHandler handler, Verdict verdict) {
        super(handler.panel, () -> TableRowMouseHandler.getEntry(handler), () -> TableRowMouseHandler.getColumn(handler), verdict);
    }
}
