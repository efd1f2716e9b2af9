/*
 * Starts drags from a JTree and records drag progress in a shared DragState. The constructor
 * registers this handler as the tree's gesture listener with the given action mask, minus bit
 * value 4. When a gesture starts on a selected non-root row whose user object is an Item2 with an
 * editable owner, it records the source node, resets and marks visited nodes, clears the target
 * and context, and starts a drag that carries the tree path. dragOver then stores the
 * DragSourceContext from the first drag-over event.
 */
package app.ui;

import java.awt.Cursor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeDragHandler implements DragSourceListener, DragGestureListener {
    private JTree tree;
    private DragSource dragSource;
    private final DragState owner;

    TreeDragHandler(DragState owner, int dragAction) {
        this.owner = owner;
        this.tree = owner.tree;
        this.dragSource = DragSource.getDefaultDragSource();
        DragGestureRecognizer dgr = this.dragSource.createDefaultDragGestureRecognizer(this.tree, dragAction, this);
        dgr.setSourceActions(dgr.getSourceActions() & -5);
    }

    public void dragGestureRecognized(DragGestureEvent dge) {
        TreePath path = this.tree.getSelectionPath();
        // A path count above 1 excludes the tree's root row.
        if (null != path && path.getPathCount() > 1) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
            this.owner.sourceNode = node;
            // Runs for every non-root selection, including one whose drag is refused below, so a
            // refused drag still resets the visited marks and leaves sourceNode set.
            this.owner.clearVisited();
            Object userObject = node.getUserObject();
            if (userObject instanceof Item2) {
                Item2 item = (Item2)userObject;
                // Items with a non-editable owner stop here without starting a drag.
                if (!item.getOwner().isEditable()) {
                    return;
                }

                this.owner.markSubtreeVisited(item);
                this.owner.targetNode = null;
                this.owner.dragContext = null;
                // The drag starts with a no-drop cursor: the move variant when the gesture's
                // action is ACTION_MOVE, the copy variant otherwise.
                Cursor cursor = DragSource.DefaultCopyNoDrop;
                if (dge.getDragAction() == DnDConstants.ACTION_MOVE) {
                    cursor = DragSource.DefaultMoveNoDrop;
                }

                this.dragSource.startDrag(dge, cursor, new TreePathTransferable(path), this);
            }
        }

    }

    public void dragEnter(DragSourceDragEvent dsde) {
    }

    public void dragExit(DragSourceEvent dsde) {
    }

    public void dragOver(DragSourceDragEvent dsde) {
        // Only the first drag-over stores the context, because the field was cleared when the drag
        // started.
        if (this.owner.dragContext == null) {
            this.owner.dragContext = dsde.getDragSourceContext();
        }

    }

    public void dropActionChanged(DragSourceDragEvent dsde) {
    }

    public void dragDropEnd(DragSourceDropEvent dsde) {
    }
}
