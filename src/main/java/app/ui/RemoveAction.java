/*
 * Performs removal for several kinds of owners, chosen by the owner's runtime type. Each branch
 * first checks its owner's read-only flag. Table handlers clear or reset the chosen cells. A
 * TreeListFrame removes names from its NameSetStore, and a BrowserFrame unlinks the selected
 * categories from the selected items.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Removes the selected entries: names from types in a name list window, categories from items in a browser. */
class RemoveAction extends AbstractAction {
    final Object owner;

    RemoveAction(TreeListFrame owner) { this((Object) owner); }

    RemoveAction(BrowserFrame owner) { this((Object) owner); }

    RemoveAction(TableMouseListener3 owner) { this((Object) owner); }

    RemoveAction(RowMouseHandler owner) { this((Object) owner); }

    RemoveAction(TableMouseHandler owner) { this((Object) owner); }

    private RemoveAction(Object owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner instanceof TableMouseHandler) {
            TableMouseHandler handler = (TableMouseHandler) owner;
            if (!TableMouseHandler.isReadOnly(handler)) {
                // Clears the cells of the handler's panel table through Clipboard2, then refreshes
                // the handler.
                Clipboard2.clear(TreeTablePanel2.getTable(handler.table));
                TableMouseHandler.refresh(handler);
            }
        } else if (owner instanceof TableMouseListener3 || owner instanceof RowMouseHandler) {
            TreeTablePanel3 panel = TableMouseListener3.panelOf(owner);
            if (!TreeTablePanel3.isReadOnly(panel)) {
                // cellsOf gives two arrays, passed as the first and second arguments of
                // resetCells.
                int[][] cells = TableMouseListener3.cellsOf(owner);
                TreeTablePanel3.getTableModel(panel).resetCells(cells[0], cells[1]);
            }
        } else if (owner instanceof TreeListFrame) {
            removeNames((TreeListFrame) owner, e);
        } else if (owner instanceof BrowserFrame) {
            removeCategories((BrowserFrame) owner);
        }
    }

    private static void removeNames(TreeListFrame frame, ActionEvent e) {
        if (TreeListFrame.isReadOnly(frame)) {
            return;
        }
        NameSetStore store = TreeListFrame.getStore(frame);
        // A removal started from the name list takes each selected name out of every type. The
        // tree is rebuilt only once, and only if any name was selected.
        if (e.getSource() == TreeListFrame.getList(frame)) {
            ArrayList names = TreeListFrame.getSelectedNamesOf(frame);
            for (Object name : names) {
                store.removeFromAll((String) name);
            }
            if (!names.isEmpty()) {
                TreeListFrame.rebuildTreeOf(frame);
            }
            return;
        }
        // Otherwise the removal works on the tree's selection, which is null when nothing is
        // selected.
        TreePath[] paths = TreeListFrame.getTree(frame).getSelectionPaths();
        if (paths == null) {
            return;
        }
        for (TreePath path : paths) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
            // Only label nodes directly under a type node are removed; any other selected rows are
            // skipped.
            if (!(node.getUserObject() instanceof LabelNode) || parent == null
                    || !(parent.getUserObject() instanceof Item2)) {
                continue;
            }
            Item2 type = (Item2) parent.getUserObject();
            store.remove(type, LabelNode.getText((LabelNode) node.getUserObject()));
            // The type's node is refreshed once per removed label.
            TreeListFrame.refreshTypeNode(frame, type);
        }
    }

    private static void removeCategories(BrowserFrame frame) {
        if (BrowserFrame.isReadOnly(frame)) {
            return;
        }
        // Both selection runs happen before the selected items and categories are read.
        BrowserFrame.runItemSelection(frame);
        BrowserFrame.runCategorySelection(frame);
        // Copies are iterated, so unlinking may change the frame's selections without disturbing
        // the loops. Every item is unlinked from every category; for example, 2 items and 3
        // categories give 6 unlink calls.
        for (Object item : new ArrayList<Object>(BrowserFrame.getSelectedItems(frame))) {
            for (Object category : new ArrayList<Object>(BrowserFrame.getSelectedCategories(frame))) {
                BrowserFrame.unlinkItemOf(frame, (GroupNode) item, (MemberNode) category);
            }
        }
    }

    private static final String label = "remove";
}
