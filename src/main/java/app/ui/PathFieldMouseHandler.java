package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** Click on the path field of a list window: a menu of the window's items, the chosen one is shown. */
class PathFieldMouseHandler extends MouseAdapter {
    final ListOwner owner;
    final Object extra;

    PathFieldMouseHandler(ListOwner owner, Object extra) {
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        List<Record> items = ListOwner.getItems(owner);
        JPopupMenu menu = new JPopupMenu();
        for (Record item : items) {
            JMenuItem entry = new JMenuItem(item.toString());
            entry.addActionListener(a -> ListOwner.select(owner, item));
            menu.add(entry);
        }
        menu.show(e.getComponent(), 0, e.getComponent().getHeight());
    }
}
