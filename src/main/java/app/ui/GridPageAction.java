/*
 * Asks for a new name for one stored page, prefilled with its current name, then renames the page
 * in the menu's model and rebuilds the menu so it shows the new name.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Gives a stored page another name. */
class GridPageAction extends AbstractAction {

    private final NodeMenu menu;
    private final String page;

    GridPageAction(NodeMenu menu, String page, ConstructorMarker marker) {
        super(page);
        this.menu = menu;
        this.page = page;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String name = (String) JOptionPane.showInputDialog(NodeMenu.windowOf(menu), NodeMenu.labels()[1], null,
                JOptionPane.QUESTION_MESSAGE, null, null, page);
        // Cancel (null), a blank entry or the same name after trimming does nothing; entering "
        // Sales " for page "Sales" is a no-op.
        if (name == null || name.trim().isEmpty() || name.trim().equals(page)) {
            return;
        }
        NodeMenu.modelOf(menu).renamePage(page, name.trim());
        NodeMenu.rebuild(menu);
    }
}
