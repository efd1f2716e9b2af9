package app.ui;

import javax.swing.JMenuItem;

/** Inactive caption line of a tree table's row popup menu. */
class LabelItem extends JMenuItem {
    final TableRowMouseHandler handler;

    LabelItem(TableRowMouseHandler handler, String text) {
        super(text);
        this.handler = handler;
        setEnabled(false);
    }
}
