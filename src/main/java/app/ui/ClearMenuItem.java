package app.ui;

/** Cell popup item of a tree table that removes the verdict of the pressed cell for the pressed column's record. */
class ClearMenuItem extends LevelMenuItem {

    ClearMenuItem(TableMouseHandler handler) {
        super(handler, null);
    }
}
