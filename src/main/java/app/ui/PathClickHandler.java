package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** Click on the path field of a node selector: a menu of its layers, the chosen one is shown with the same records. */
class PathClickHandler extends MouseAdapter {
    final NodeSelectorPanel owner;
    final Collection<GroupNode> layers;

    PathClickHandler(NodeSelectorPanel owner, Collection<GroupNode> layers) {
        this.owner = owner;
        this.layers = layers;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        ColumnModel model = owner.currentView().getTableModel();
        Record settings = model.record();
        Record defaults = model.currentRecord();
        JPopupMenu menu = new JPopupMenu();
        for (GroupNode layer : layers) {
            JMenuItem entry = new JMenuItem(layer.toString());
            entry.addActionListener(a -> owner.showNode(layer, settings, defaults));
            menu.add(entry);
        }
        menu.show(e.getComponent(), 0, e.getComponent().getHeight());
    }
}
