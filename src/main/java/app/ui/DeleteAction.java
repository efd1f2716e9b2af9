/*
 * One delete action is shared by several windows: each constructor records its owner, and
 * actionPerformed picks the work by the owner's runtime type. The work ranges from removing a
 * registry key or a list entry to cancelling, deleting a schema selection or removing a group tree
 * entry; with a split pane owner it brings a window to the front instead. Each branch returns, so
 * only the first matching type acts.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JList;

/** Deletes from the main window. */
class DeleteAction extends AbstractAction {
    final Object owner;
    private String name;

    DeleteAction(SplitPane owner) {
        this((Object) owner);
    }

    /**
     * The given name is both the registry key removed later and the shown text, replacing the text
     * set from the label.
     */
    DeleteAction(ContextMenuBuilder owner, String name, Object unused) {
        this((Object) owner);
        this.name = name;
        putValue(NAME, name);
    }

    DeleteAction(ListEditorFrame owner) {
        this((Object) owner);
    }
    DeleteAction(ScheduleEditorWindow owner) {
        this((Object) owner);
    }
    DeleteAction(TreePopupListener2 owner) {
        this((Object) owner);
    }
    DeleteAction(SchemaEditorFrame owner) {
        this((Object) owner);
    }

    private DeleteAction(Object owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner instanceof ContextMenuBuilder) {
            ContextMenuBuilder builder = (ContextMenuBuilder) owner;
            ContextMenuBuilder.getRegistry(builder).removeKey(name);
            ContextMenuBuilder.refreshMenus(builder);
            return;
        }
        if (owner instanceof ListEditorFrame) {
            ListEditorFrame editor = (ListEditorFrame) owner;
            JList<ListItem> list = ListEditorFrame.getList(editor);
            // With nothing selected the index is -1 and nothing is removed.
            int index = list.getSelectedIndex();
            if (index < 0) {
                return;
            }
            // The removed entry's item is queued as a pending change and the text area is emptied
            // before the editor is flagged as changed.
            ListItem item = ListEditorFrame.getListModel(editor).remove(index);
            ListEditorFrame.getPendingChanges(editor).add(PendingChange.delete(item.item));
            ListEditorFrame.getTextArea(editor).setText("");
            ListEditorFrame.flagChanged(editor);
            return;
        }
        if (owner instanceof ScheduleEditorWindow) {
            ScheduleEditorWindow.cancelFrom((ScheduleEditorWindow) owner);
            return;
        }
        if (owner instanceof TreePopupListener2) {
            deleteEntry(TreePopupListener2.getTree((TreePopupListener2) owner));
            return;
        }
        if (owner instanceof SchemaEditorFrame) {
            SchemaEditorFrame.deleteSelectedOf((SchemaEditorFrame) owner);
            return;
        }
        if (owner instanceof SplitPane) {
            WindowAction.bringToFront((SplitPane) owner, e);
        }
    }

    /** Removes the entry selected in a group tree (with its sub-entries) from the tree's type registry. */
    private static void deleteEntry(GroupTree tree) {
        ClassNode node = GroupTree.selectedEntryOf(tree);
        if (node == null) {
            return;
        }
        // Deselects the node before removing its entry by name from the provider's root group,
        // then refreshes the tree.
        tree.deselectItem(node);
        GroupTree.providerOf(tree).getRootGroup().removeEntry(node.getName());
        GroupTree.refreshOf(tree);
    }

    private static final String label = "delete";
}
