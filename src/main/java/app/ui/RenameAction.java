/*
 * Renames something chosen by whichever owner built the action. For a menu-builder owner it
 * renames a registry key, for a tree popup it renames the selected tree entry, and for the schema
 * editor it delegates.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Renames from the main window. */
class RenameAction extends AbstractAction {
    /**
     * Kept as Object so one field can hold any owner type; actionPerformed picks the branch by its
     * runtime type.
     */
    final Object owner;
    private String name;

    RenameAction(SplitPane owner) {
        this((Object) owner);
    }

    /**
     * The name given here is the key to rename and also becomes the action's display text,
     * replacing the label from setup.
     */
    RenameAction(ContextMenuBuilder owner, String name, Object unused) {
        this((Object) owner);
        this.name = name;
        putValue(NAME, name);
    }

    RenameAction(TreePopupListener2 owner) {
        this((Object) owner);
    }

    RenameAction(SchemaEditorFrame owner) {
        this((Object) owner);
    }

    /**
     * Every public constructor funnels here, so each gets the shared label setup.
     */
    private RenameAction(Object owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner instanceof ContextMenuBuilder) {
            ContextMenuBuilder builder = (ContextMenuBuilder) owner;
            String newName = JOptionPane.showInputDialog(ContextMenuBuilder.getOwner(builder),
                    ContextMenuBuilder.firstLabel, name);
            // Rejects a cancelled dialog, blank input or a trimmed name already used as a key; for
            // example "beta " trims to "beta" and does nothing if "beta" exists.
            if (newName == null || newName.trim().isEmpty()
                    || ContextMenuBuilder.getRegistry(builder).keys().contains(newName.trim())) {
                return;
            }
            // Renames from the stored old name to the trimmed new one, then refreshes so menus
            // show the new key.
            ContextMenuBuilder.getRegistry(builder).renameKey(name, newName.trim());
            ContextMenuBuilder.refreshMenus(builder);
            return;
        }
        if (owner instanceof TreePopupListener2) {
            renameEntry(TreePopupListener2.getTree((TreePopupListener2) owner));
            return;
        }
        if (owner instanceof SchemaEditorFrame) {
            SchemaEditorFrame.renameSelectedOf((SchemaEditorFrame) owner);
            return;
        }
        if (owner instanceof SplitPane) {
            WindowAction.bringToFront((SplitPane) owner, e);
        }
    }

    /** Gives the entry selected in a group tree the display name the user types. */
    private void renameEntry(GroupTree tree) {
        ClassNode node = GroupTree.selectedEntryOf(tree);
        if (node == null) {
            return;
        }
        // The prompt text is the action's current NAME value, and the field starts with the node's
        // present label.
        String newName = JOptionPane.showInputDialog(tree, getValue(NAME), node.getLabel());
        if (newName == null || newName.trim().isEmpty()) {
            return;
        }
        // Stores the trimmed text, so surrounding spaces never reach the node's name.
        node.setFullName(newName.trim());
        GroupTree.refreshOf(tree);
    }

    private static final String label = "rename";
}
