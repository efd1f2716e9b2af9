/*
 * Asks the user for a name and adds it to one of three owners: a list editor, a name list window
 * or a group tree popup. Each constructor sets exactly one owner field and leaves the other two
 * null. actionPerformed picks the path by checking the name list first, then the group tree, then
 * the list editor. On every path, blank or cancelled input adds nothing.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JList;
import javax.swing.JOptionPane;

/** Adds a new item, named by the user, below the selected item of a list editor, or a new name to a name list window. */
class AddAction extends AbstractAction {
    final ListEditorFrame owner;
    final TreeListFrame names;
    final TreePopupListener2 groups;

    AddAction(ListEditorFrame owner) {
        super();
        this.owner = owner;
        this.names = null;
        this.groups = null;
        Messages.setupAction(this, label);
    }

    AddAction(TreeListFrame owner) {
        super();
        this.owner = null;
        this.names = owner;
        this.groups = null;
        Messages.setupAction(this, label);
    }

    AddAction(TreePopupListener2 owner) {
        super();
        this.owner = null;
        this.names = null;
        this.groups = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (names != null) {
            addName();
            return;
        }
        if (groups != null) {
            addEntry();
            return;
        }
        // A read-only editor ignores the action before any dialog opens.
        if (ListEditorFrame.isReadOnly(owner)) {
            return;
        }
        Object answer = JOptionPane.showInputDialog(ListEditorFrame.getFrame(owner), ListEditorFrame.getLabels()[1],
                ListEditorFrame.getTitle(owner), JOptionPane.PLAIN_MESSAGE, null, null, "");
        // A cancelled dialog returns null, which becomes an empty name and ends the action on the
        // next check.
        String name = answer == null ? "" : answer.toString().trim();
        // A name the editor already holds is rejected without a message.
        if (name.isEmpty() || ListEditorFrame.getNames(owner).contains(name)) {
            return;
        }
        Record item = new Record(name, "", ListEditorFrame.getSession(owner));
        JList<ListItem> list = ListEditorFrame.getList(owner);
        // The item goes just below the selection, so a selection at 2 inserts at 3. With no
        // selection, getSelectedIndex is -1, so index becomes 0 and is then moved to the end of
        // the model.
        int index = list.getSelectedIndex() + 1;
        if (index <= 0) {
            index = ListEditorFrame.getListModel(owner).size();
        }
        ListEditorFrame.getListModel(owner).add(index, new ListItem(item));
        list.setSelectedIndex(index);
        // The new item is selected and its details shown before the editor is flagged as changed.
        ViewAction.showDetails(owner, item);
        ListEditorFrame.flagChanged(owner);
    }

    /** Adds an entry named by the user below the selected entry of a group tree (at the top for a group). */
    private void addEntry() {
        GroupTree tree = TreePopupListener2.getTree(groups);
        Object answer = JOptionPane.showInputDialog(tree, getValue(NAME), String.valueOf(getValue(NAME)),
                JOptionPane.PLAIN_MESSAGE, null, null, "");
        String name = answer == null ? "" : answer.toString().trim();
        if (name.isEmpty()) {
            return;
        }
        Object selected = tree.getSelectionPath() == null ? null
                : ((javax.swing.tree.DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent()).getUserObject();
        // A selected class node makes the name relative to it: selection "base" and input "x" give
        // "base.x". Any other selection, or none, keeps the name as typed.
        String fullName = selected instanceof ClassNode ? ((ClassNode) selected).getName() + "." + name : name;
        ClassNode entry = GroupTree.providerOf(tree).getRootGroup().lookupOrCreate(fullName);
        // The tree is refreshed before the entry is selected; a null result from lookupOrCreate
        // leaves the selection alone.
        GroupTree.refreshOf(tree);
        if (entry != null) {
            tree.selectItem(entry);
        }
    }

    private void addName() {
        if (TreeListFrame.isReadOnly(names)) {
            return;
        }
        Object answer = JOptionPane.showInputDialog(TreeListFrame.getFrame(names), getValue(NAME),
                TreeListFrame.getTitle(names), JOptionPane.PLAIN_MESSAGE, null, null, "");
        String name = answer == null ? "" : answer.toString().trim();
        if (name.isEmpty()) {
            return;
        }
        // The name is registered with the document's import manager; the list is then rebuilt and
        // the new name selected.
        TreeListFrame.getContext(names).getImportManager().register(name);
        TreeListFrame.refreshListOf(names);
        TreeListFrame.selectNamed(names, name);
    }

    private static final String label = "add";
}
