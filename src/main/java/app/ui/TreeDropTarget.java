/*
 * Receives drags on a JTree. While a drag is in progress it records the row under the pointer as
 * the alternate selection in the shared TreeSelectionState; on drop it checks that target before
 * passing the state and the event to the DragDropHandler.
 */
package app.ui;

import java.awt.Point;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeDropTarget implements DropTargetListener {
	private final TreeSelectionState controller;
	private final DragDropHandler dropHandler;
	private final JTree tree;

	public TreeDropTarget(TreeSelectionState controller, DragDropHandler dropHandler, JTree tree) {
		this.controller = controller;
		this.dropHandler = dropHandler;
		this.tree = tree;
		// The DropTarget ties this listener to the tree; this class keeps no reference to it.
		new DropTarget(tree, this);
	}

	@Override
	public void dragEnter(DropTargetDragEvent e) {

	}

	@Override
	public void dragOver(DropTargetDragEvent e) {
		String uid = SelectableTree2.getSessionTag();
		Point p = e.getLocation();
		TreePath path = tree.getPathForLocation(p.x, p.y);
		// Over no row the alternate selection is cleared, which TreeDragSource shows as no-drop.
		if(path == null) {
			controller.setAltSelection(null, null);
			if(uid == null) {
				return;
			}
		}
		controller.setAltSelection(tree, (DefaultMutableTreeNode)path.getLastPathComponent());
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent e) {

	}

	@Override
	public void dragExit(DropTargetEvent e) {

	}

	@Override
	public void drop(DropTargetDropEvent e) {
		// A drop is rejected when the last hover was recorded for another tree, when no row is
		// under the point, when no target node is set, or when the target is the dragged node or
		// lies below it.
		if(controller.getAltTree() != this.tree) {
			e.rejectDrop();
			return;
		}
		Point p = e.getLocation();
		TreePath path = tree.getPathForLocation(p.x,p.y);
		if(path == null) {
			e.rejectDrop();
			return;
		}
		// The target is recorded again at the exact drop point, so the handler sees the final
		// target.
		controller.setAltSelection(tree, (DefaultMutableTreeNode)path.getLastPathComponent());
		if(controller.getAltNode() == null) {
			e.rejectDrop();
			return;
		}
		if(controller.getAltNode().isNodeAncestor(controller.getNode())) {
			e.rejectDrop();
			return;
		}
		dropHandler.drop(controller, e);
	}
}
