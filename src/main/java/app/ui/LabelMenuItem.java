package app.ui;

import javax.swing.JMenuItem;

/** Inactive caption line of a tree table's cell popup menu. */
class LabelMenuItem extends JMenuItem {
    final TableMouseHandler handler;

    LabelMenuItem(TableMouseHandler handler, String text) {
        super(text);
        this.handler = handler;
        setEnabled(false);
    }
}
