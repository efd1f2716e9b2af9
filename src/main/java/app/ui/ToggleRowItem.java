package app.ui;

/** Entry popup item of a tree table that adds the pressed entry to the panel's selection or takes it out. */
class ToggleRowItem extends SelectRowItem {

    ToggleRowItem(TableRowMouseHandler handler) {
        super(handler, "toggleRow", false, true);
    }
}
