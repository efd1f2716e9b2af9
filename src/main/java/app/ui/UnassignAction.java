/*
 * The constructor decides how the action works. The split-pane form hands the event to the
 * inherited handler, and the name-list form edits the window's name store directly.
 */
package app.ui;

import java.awt.event.ActionEvent;

/** Unassigns from the main window; in a name list window, takes the selected names from the selected types. */
class UnassignAction extends WindowAction {
    private final TreeListFrame names;

    UnassignAction(SplitPane owner) {
        super(owner, "unassign");
        this.names = null;
    }

    UnassignAction(TreeListFrame owner, Object marker) {
        super(owner, "unassign");
        this.names = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        if (names == null) {
            super.handleAction(event);
            return;
        }
        if (TreeListFrame.isReadOnly(names)) {
            return;
        }
        NameSetStore store = TreeListFrame.getStore(names);
        // Every selected name is removed from every selected type, and each type's node is
        // refreshed once after its names are removed. A read-only list changes nothing.
        for (Object type : TreeListFrame.getSelectedTypesOf(names)) {
            for (Object name : TreeListFrame.getSelectedNamesOf(names)) {
                store.remove((Item2) type, (String) name);
            }
            TreeListFrame.refreshTypeNode(names, (Item2) type);
        }
    }
}
