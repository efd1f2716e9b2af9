package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/** Shows a popup of the added actions on a right click in a tree, selecting the clicked row first; editing actions are off when the project may not be edited. */
class ActionPopupHandler extends MouseAdapter {
    private final AppContext context;
    private final JTree tree;
    private final List<Action> actions = new ArrayList<Action>();

    ActionPopupHandler(AppContext context, JTree tree) {
        this.context = context;
        this.tree = tree;
    }

    void addAction(Action action) {
        actions.add(action);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (e.getButton() != MouseEvent.BUTTON3 || actions.isEmpty()) {
            return;
        }
        int row = tree.getRowForLocation(e.getX(), e.getY());
        if (row < 0) {
            return;
        }
        TreePath path = tree.getPathForRow(row);
        if (!tree.isPathSelected(path)) {
            tree.setSelectionPath(path);
        }
        JPopupMenu menu = new JPopupMenu();
        boolean editable = AppContext.isEditAllowed(context);
        for (Action action : actions) {
            menu.add(action).setEnabled(editable && action.isEnabled());
        }
        menu.show(tree, e.getX(), e.getY());
    }
}
