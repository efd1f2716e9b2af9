package app.ui;

/** Entry popup item of a tree table that takes the pressed entry and every item below it out of the panel's selection, or adds them when the entry is not selected. */
class ToggleGroupItem extends SelectRowItem {

    ToggleGroupItem(TableRowMouseHandler handler) {
        super(handler, "toggleGroup", true, true);
    }
}
