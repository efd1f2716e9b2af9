/*
 * On each press, builds a popup of check items, one per flat group node in the owner's context,
 * checked when the current selection includes that node. Toggling an item never edits the current
 * selection in place: it copies the selection, sets the node in the copy and installs the copy on
 * the owner.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

/** Click on the path field of a control window: a menu of the project's groups, checking one adds it to the view. */
class PathMouseHandler extends MouseAdapter {
    final ControlWindow owner;
    final Object extra;

    PathMouseHandler(ControlWindow owner, Object extra) {
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        NodeSelection current = ControlWindow.getSelection(owner);
        JPopupMenu menu = new JPopupMenu();
        for (GroupNode node : ControlWindow.getContext(owner).getNodeRegistry().getFlatNodes()) {
            JCheckBoxMenuItem entry = new JCheckBoxMenuItem(node.getName(), current != null && current.isSelected(node));
            entry.addActionListener(a -> toggle(node, entry.isSelected()));
            menu.add(entry);
        }
        menu.show(e.getComponent(), 0, e.getComponent().getHeight());
    }

    private void toggle(GroupNode node, boolean selected) {
        NodeSelection current = ControlWindow.getSelection(owner);
        // No selection, or one named "*", gives the copy an empty name; any other name is carried
        // over to it.
        String name = current == null || "*".equals(current.getName()) ? "" : current.getName();
        NodeSelection next = ControlWindow.copySelection(owner, name);
        next.setSelected(node, selected);
        ControlWindow.setSelectionOf(owner, next);
    }
}
