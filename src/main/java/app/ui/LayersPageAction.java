/*
 * Menu action named after a stored page: when run, it asks the menu's model for that page's
 * selection and, only if one is stored, puts it into the menu's view; an unknown page name does
 * nothing.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows a stored page in the graph view. */
class LayersPageAction extends AbstractAction {

    private final NodeMenu menu;
    private final String page;

    LayersPageAction(NodeMenu menu, String page, ConstructorMarker marker) {
        super(page);
        this.menu = menu;
        this.page = page;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Selection2 selection = NodeMenu.modelOf(menu).getPage(page);
        if (selection != null) {
            NodeMenu.viewOf(menu).setSelection(selection);
        }
    }
}
