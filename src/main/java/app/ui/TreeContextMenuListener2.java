/*
 * Handles mouse presses on a tree by selecting the row under the pointer. On a button-3 press it
 * also records that row's user object and shows a popup holding three actions. Each action is
 * built with this listener, and the static accessors let it read the recorded node, the title and
 * the tree. Any exception raised while handling a press is caught and ignored.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeContextMenuListener2 extends MouseAdapter {

    private final SelectableTree2 tree;
    private final JPopupMenu popupMenu;
    /**
     * Set only on a button-3 press and kept until the next one, so the menu actions see the node
     * that opened the menu.
     */
    private Item2 selectedNode;
    private final String title;


    TreeContextMenuListener2(SelectableTree2 tree, String title) {
        this.tree = tree;
        this.title = title;
        this.popupMenu = new JPopupMenu();
        this.popupMenu.add(new SelectedNodeAction(this));
        this.popupMenu.add(new TitleMenuAction(this));
        this.popupMenu.add(new TreeMenuAction(this));
    }

    @Override
	public void mousePressed(MouseEvent event) {
		// Read once per press; when it is non-null, a control-press first adds the path and then
		// replaces the whole selection with it.
		String tag = GroupNode.getScope();

		try {
			// Off any row, getRowForLocation gives -1 and getPathForRow then gives null, so a
			// press on empty space changes nothing.
			TreePath path = this.tree.getPathForRow(this.tree.getRowForLocation(event.getX(), event.getY()));
			if (path == null) {
				return;
			}

			if (event.isControlDown()) {
				this.tree.addSelectionPath(path);
				if (tag != null) {
					this.tree.setSelectionPath(path);
				}
			} else {
				this.tree.setSelectionPath(path);
			}

			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			if (event.getButton() == 3) {
				// Assumes each tree node holds an Item2 user object; a failed cast lands in the
				// catch block below, and the menu is not shown.
				this.selectedNode = (Item2) node.getUserObject();
				this.popupMenu.show(this.tree, event.getX(), event.getY());
				return;
			}

		} catch (Exception e) {
		}
	}

    static Item2 getSelectedNode(TreeContextMenuListener2 listener) {
        return listener.selectedNode;
    }

    static String getTitle(TreeContextMenuListener2 listener) {
        return listener.title;
    }

    static SelectableTree2 getTree(TreeContextMenuListener2 listener) {
        return listener.tree;
    }
}//end TreeContextMenuListener2
