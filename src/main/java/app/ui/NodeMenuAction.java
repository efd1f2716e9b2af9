/*
 * Asks the user for a page name. Unless the dialog is cancelled or the name is blank, it stores
 * the view's current selection under the trimmed name in the menu's model and then rebuilds the
 * menu.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Stores the graph view's current arrangement as a new named page. */
class NodeMenuAction extends AbstractAction {

    private final NodeMenu menu;

    NodeMenuAction(NodeMenu menu, ConstructorMarker marker) {
        super(NodeMenu.labels()[0]);
        this.menu = menu;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String name = JOptionPane.showInputDialog(NodeMenu.windowOf(menu), NodeMenu.labels()[1]);
        // Cancel gives null and a blank name is treated the same way, so nothing is stored and the
        // menu is left as it was.
        if (name == null || name.trim().isEmpty()) {
            return;
        }
        NodeMenu.modelOf(menu).putPage(name.trim(), NodeMenu.viewOf(menu).getSelection());
        NodeMenu.rebuild(menu);
    }
}
