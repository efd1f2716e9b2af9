/*
 * Asks the user for a name and, if it is non-blank and unused after trimming, stores the view
 * context's current focus under it in the registry. It then rebuilds the menus.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Layout context menu entry: saves the view's current focus under a new name. */
class CreateAction extends AbstractAction {
    final ContextMenuBuilder owner;

    private CreateAction(ContextMenuBuilder owner) {
        this.owner = owner;
        putValue(NAME, ContextMenuBuilder.secondLabel);
    }

    /**
     * The marker argument is ignored; it only selects this constructor.
     */
    CreateAction(ContextMenuBuilder owner, ConstructorMarker marker) {
        this(owner);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String name = JOptionPane.showInputDialog(ContextMenuBuilder.getOwner(owner), ContextMenuBuilder.firstLabel, "");
        if (name == null || name.trim().isEmpty()) {
            return;
        }
        CategoryRegistry registry = ContextMenuBuilder.getRegistry(owner);
        // Names are compared after trimming, so " A " is refused when "A" exists, and the dialog
        // simply closes.
        if (registry.keys().contains(name.trim())) {
            return;
        }
        // Stores the focus object as returned by getFocus at the moment of the click.
        registry.putEntry(name.trim(), ContextMenuBuilder.getContext(owner).getFocus());
        ContextMenuBuilder.refreshMenus(owner);
    }
}
