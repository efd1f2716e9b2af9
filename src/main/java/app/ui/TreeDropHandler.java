/*
 * Handles drops on the tree held in a DragState and registers itself as that tree's drop target
 * when built. While dragging, dragOver stores the node nearest the pointer as the target and sets
 * an allow or refuse cursor from canDrop; drop checks canDrop again and then moves the dragged
 * node inside the DefaultTreeModel. NamedEntry nodes move under the registry or among each other;
 * Item2 nodes move under a NamedEntry, into an Item2 that has children, or beside one. A completed
 * drop reports success and marks the owning window changed.
 */
package app.ui;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class TreeDropHandler implements DropTargetListener
{
    private final AppContext context;
    private final DragState dragState;

    TreeDropHandler(final AppContext context, final DragState dragState)
    {
        this.context = context;
        this.dragState = dragState;

        // The DropTarget constructor attaches this listener to the tree component.
        new DropTarget(dragState.tree, this);
    }

    @Override
    public void dragEnter(final DropTargetDragEvent dtde)
    {
    }

    @Override
    public void dragOver(final DropTargetDragEvent dtde)
    {
    	final boolean interactive = TreeEntry.isInteractive();
        final Point p = dtde.getLocation();
        final DropTargetContext context = dtde.getDropTargetContext();
        final JTree tree = (JTree)context.getComponent();
        final TreePath path = tree.getClosestPathForLocation(p.x, p.y);

        dragState.targetNode = (DefaultMutableTreeNode)path.getLastPathComponent();
        final boolean accept = canDrop(dragState);
        final DragSourceContext dragContext = dragState.dragContext;
        // With no drag context no cursor is set and the drag is accepted with its own action.
        if (dragContext != null)
        {
            // In interactive mode the first cursor set ends the method: an allowed copy shows the
            // copy-drop cursor, an allowed move the move-drop cursor, and a refused drag the
            // matching no-drop cursor. acceptDrag is reached only when there is no drag context or
            // in headless mode.
            if (accept)
            {
                if (dtde.getDropAction() == DnDConstants.ACTION_COPY)
                {
                    dragContext.setCursor(DragSource.DefaultCopyDrop);
                    if (interactive) return;
                }
                dragContext.setCursor(DragSource.DefaultMoveDrop);
                if (interactive) return;
            }
            if (dtde.getDropAction() == DnDConstants.ACTION_COPY)
            {
                dragContext.setCursor(DragSource.DefaultCopyNoDrop);
                if (interactive) return;
            }
            dragContext.setCursor(DragSource.DefaultMoveNoDrop);
            if (interactive) return;
        }

        dtde.acceptDrag(dtde.getDropAction());
    }

    /**
     * Missing nodes and a node dropped on itself are refused, as is a target whose NamedEntry, or
     * whose Item2 owner, is not editable. A NamedEntry may go onto an ItemRegistry or another
     * NamedEntry; an Item2 may go onto a NamedEntry or onto an Item2 not marked visited in the
     * DragState; every other pair is refused.
     */
    private boolean canDrop(final DragState dragState)
    {
        final DefaultMutableTreeNode source = dragState.sourceNode;
        final DefaultMutableTreeNode target = dragState.targetNode;
        if (source == null || target == null) return false;
        if (source == target) return false;
        final Object sourceObj = source.getUserObject();
        final Object targetObj = target.getUserObject();
        if (targetObj instanceof NamedEntry)
        {
            final NamedEntry tgt = (NamedEntry)targetObj;
            if (!tgt.isEditable()) return false;
        }

        if (targetObj instanceof Item2)
        {
            final Item2 tgt = (Item2)targetObj;
            if (!tgt.getOwner().isEditable()) return false;
        }

        if (sourceObj instanceof NamedEntry)
        {
            if (targetObj instanceof ItemRegistry) return true;
            if (targetObj instanceof NamedEntry) return true;
            return false;
        }

        if (sourceObj instanceof Item2)
        {
            if (targetObj instanceof NamedEntry) return true;
            if (targetObj instanceof Item2)
            {
                return dragState.isNotVisited((Item2)targetObj);
            }
        }
        return false;
    }

    @Override
    public void dragExit(final DropTargetEvent dte)
    {
    }

    @Override
    public void dropActionChanged(final DropTargetDragEvent dtde)
    {
    }

    @Override
    public void drop(final DropTargetDropEvent dtde)
    {
        final DefaultMutableTreeNode source = dragState.sourceNode;

        final boolean interactive = TreeEntry.isInteractive();

        final DefaultMutableTreeNode target = dragState.targetNode;
        // The drop is checked again against the target last stored by dragOver; a refused drop
        // leaves the model untouched.
        if (!canDrop(dragState))
        {
            dtde.rejectDrop();
            return;
        }

        final SelectableTree2 tree = dragState.tree;
        final DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
        final Object sourceObj = source.getUserObject();

        if (sourceObj instanceof NamedEntry)
        {
            if (target.getUserObject() instanceof ItemRegistry)
            {
                // The node is removed before insertion because it can have only one parent; it is
                // then appended as the registry's last child.
                model.removeNodeFromParent(source);
                model.insertNodeInto(source,
                                     target,
                                     target.getChildCount());

                finishDrop(dtde);
                return;
            }

            if (target.getUserObject() instanceof NamedEntry)
            {
                model.removeNodeFromParent(source);
                // The entry is placed just before the target among the registry's children. The
                // index is read after removal, so for siblings [S, A, T] with S dropped on T,
                // removal leaves [A, T], T's index is 1, and the result is [A, S, T].
                final DefaultMutableTreeNode registry =
                    tree.findNode(context.getPageRegistry());

                model.insertNodeInto(source,
                                     registry,
                                     registry.getIndex(target));

                finishDrop(dtde);
                return;
            }

            dtde.rejectDrop();
            return;
        }

        if (sourceObj instanceof Item2)
        {
            if (target.getUserObject() instanceof NamedEntry)
            {
                model.removeNodeFromParent(source);
                model.insertNodeInto(source,
                                     target,
                                     target.getChildCount());

                finishDrop(dtde);
                return;
            }

            if (target.getUserObject() instanceof Item2)
            {
                final Item2 targetItem = (Item2) target.getUserObject();

                // A target with children takes the dragged item as its last child; in headless
                // mode the item is then moved again to sit just before the target under the
                // owner's node, as in the childless case.
                if (targetItem.hasChildren())
                {
                    model.removeNodeFromParent(source);
                    model.insertNodeInto(source,
                                         target,
                                         target.getChildCount());

                    if (!interactive)
                    {
                        model.removeNodeFromParent(source);
                        final DefaultMutableTreeNode parent = tree.findNode(targetItem.getOwnerOrNode());

                        model.insertNodeInto(source,
                                             parent,
                                             parent.getIndex(target));
                    }
                }
                else
                {
                    model.removeNodeFromParent(source);
                    // A childless target gets the dragged item as a sibling just before it, under
                    // the node found for the target's owner.
                    final DefaultMutableTreeNode parent = tree.findNode(targetItem.getOwnerOrNode());

                    model.insertNodeInto(source,
                                         parent,
                                         parent.getIndex(target));
                }

                finishDrop(dtde);
                return;
            }
        }

        dtde.rejectDrop();
    }

    /**
     * Reports the drop as successful to the drag source and flags the owning window as changed.
     */
    private void finishDrop(final DropTargetDropEvent dtde)
    {
        dtde.dropComplete(true);
        dragState.owner.markChanged();
    }
}
