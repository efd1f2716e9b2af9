/*
 * Saves the graph view's current selection into the model under the page name, which is also the
 * item's label, and then rebuilds the menu that owns the action.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Stores the graph view's current arrangement under an existing page's name. */
class VertPageAction extends AbstractAction {

    private final NodeMenu menu;
    private final String page;

    VertPageAction(NodeMenu menu, String page, ConstructorMarker marker) {
        super(page);
        this.menu = menu;
        this.page = page;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        NodeMenu.modelOf(menu).putPage(page, NodeMenu.viewOf(menu).getSelection());
        NodeMenu.rebuild(menu);
    }
}
