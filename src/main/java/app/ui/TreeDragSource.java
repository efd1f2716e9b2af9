/*
 * Starts drags from a JTree and keeps the drag cursor in step with the drop target. Starting a
 * drag records the label and the selected node in the shared TreeSelectionState and sends an empty
 * Transferable, so receivers read the dragged node from that state. TreeDropTarget records the
 * node under the pointer in the same state, and dragOver reads both to choose the cursor.
 */
package app.ui;

import java.awt.Cursor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeDragSource implements DragGestureListener, DragSourceListener {
	private final TreeSelectionState controller;
	private final String label;
	private final DragDropHandlerWrapper cursorPolicy;
	private final JTree tree;

	public TreeDragSource(TreeSelectionState controller, String label, DragDropHandlerWrapper cursorPolicy, JTree tree) {
		this.controller = controller;
		this.label = label;
		this.cursorPolicy = cursorPolicy;
		this.tree = tree;
		// Registers this object as the gesture listener for copy or move drags on the tree.
		DragGestureRecognizer recognizer = DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(
				tree, DnDConstants.ACTION_COPY_OR_MOVE, this);
		// clear bit 4 from the supported source actions
		int sourceActions = recognizer.getSourceActions() & ~4;
		recognizer.setSourceActions(sourceActions);
	}

	@Override
	public void dragGestureRecognized(DragGestureEvent e) {
		TreePath path = tree.getSelectionPath();
		// Without a selection there is nothing to drag, so no drag starts.
		if (path == null) {
			return;
		}
		controller.setLabel(label);
		controller.setSelection(tree, (DefaultMutableTreeNode) path.getLastPathComponent());
		Transferable t = new EmptyTransferable();
		// The drag starts with a no-drop cursor, in its move form for a move drag; dragOver
		// replaces it once a target is known.
		Cursor anchorCursor = DragSource.DefaultCopyNoDrop;
		if(e.getDragAction() == DnDConstants.ACTION_MOVE) {
			anchorCursor = DragSource.DefaultMoveNoDrop;
		}
		e.startDrag(anchorCursor, t, this);
	}

	@Override
	public void dragEnter(DragSourceDragEvent e) {

	}

	@Override
	public void dragOver(DragSourceDragEvent e) {
		try {
			DragSourceContext ctx = e.getDragSourceContext();
			// No target has been recorded yet, so the cursor shows no-drop.
			if(controller.getAltTree() == null || controller.getAltNode() == null) {
				ctx.setCursor(DragSource.DefaultCopyNoDrop);
				return;
			}
			// isNodeAncestor is also true for the node itself, so dropping onto the dragged node
			// or onto anything below it shows no-drop.
			if(controller.getAltNode().isNodeAncestor(controller.getNode())) {
				ctx.setCursor(DragSource.DefaultCopyNoDrop);
				return;
			}
			// For a valid target, the cursor policy picks the cursor from the state and the user's
			// current action.
			Cursor cursor = cursorPolicy.cursorFor(controller, e.getUserAction());
			ctx.setCursor(cursor);
		} catch(Exception ex) {
			// Exceptions are logged, and the cursor keeps its last value.
			Log.logException(ex);
		}

	}

	@Override
	public void dropActionChanged(DragSourceDragEvent e) {

	}

	@Override
	public void dragExit(DragSourceEvent e) {

	}

	@Override
	public void dragDropEnd(DragSourceDropEvent e) {

	}
}
