package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/** Base of the entry and row popup items of a tree table: a labelled item that runs its job on the pressing handler. */
abstract class RowPopupItem extends JMenuItem {
    final TableRowMouseHandler handler;

    RowPopupItem(TableRowMouseHandler handler, String label) {
        this.handler = handler;
        setAction(new AbstractAction(label) {
            @Override
            public void actionPerformed(ActionEvent e) {
                run();
            }
        });
    }

    abstract void run();
}
