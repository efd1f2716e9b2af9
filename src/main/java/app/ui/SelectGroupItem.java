package app.ui;

/** Entry popup item of a tree table that adds the pressed entry and every item below it to the panel's selection. */
class SelectGroupItem extends SelectRowItem {

    SelectGroupItem(TableRowMouseHandler handler) {
        super(handler, "selectGroup", true, false);
    }
}
