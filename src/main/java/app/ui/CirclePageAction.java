/*
 * Removes the named page from the menu's model and rebuilds the menu.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Removes a stored page. */
class CirclePageAction extends AbstractAction {

    private final NodeMenu menu;
    private final String page;

    CirclePageAction(NodeMenu menu, String page, ConstructorMarker marker) {
        super(page);
        this.menu = menu;
        this.page = page;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        NodeMenu.modelOf(menu).removePage(page);
        // The rebuild makes the removed page's entry disappear from the menu.
        NodeMenu.rebuild(menu);
    }
}
