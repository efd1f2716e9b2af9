/*
 * With a name list window, every selected name is added to the store for each selected type, and
 * each type's tree node is then refreshed. From the main window the action keeps the base window
 * behaviour.
 */
package app.ui;

import java.awt.event.ActionEvent;

/** Assigns from the main window; in a name list window, gives the selected names to the selected types. */
class AssignAction extends WindowAction {
    private final TreeListFrame names;

    AssignAction(SplitPane owner) {
        super(owner, "assign");
        this.names = null;
    }

    AssignAction(TreeListFrame owner, Object marker) {
        super(owner, "assign");
        this.names = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        if (names == null) {
            super.handleAction(event);
            return;
        }
        // A read-only list ignores the action, so the store is not changed.
        if (TreeListFrame.isReadOnly(names)) {
            return;
        }
        NameSetStore store = TreeListFrame.getStore(names);
        for (Object type : TreeListFrame.getSelectedTypesOf(names)) {
            for (Object name : TreeListFrame.getSelectedNamesOf(names)) {
                store.add((Item2) type, (String) name);
            }
            // The refresh comes after all names for this type are added.
            TreeListFrame.refreshTypeNode(names, (Item2) type);
        }
    }
}
