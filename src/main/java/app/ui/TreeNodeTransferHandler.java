/*
 * Moves one node of a JTree backed by a DefaultTreeModel to a new place by drag and drop.
 * createTransferable records the dragged node, its path, parent and index in fields, and canImport
 * and importData read them later, so a drop is only meaningful after a drag has started through
 * createTransferable. importData rejects drops onto the source path, into the node's own subtree
 * or back into its own slot, then removes and reinserts the node through the model so the tree's
 * listeners see both changes. The transferable carries only a string; the node itself travels
 * through the shared fields.
 */
package app.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

// Moves tree nodes within a tree by drag and drop and keeps the model in sync.
public class TreeNodeTransferHandler extends TransferHandler {
    /**
     * Drag state shared between createTransferable and importData, overwritten by each new drag.
     */
    private DefaultMutableTreeNode draggedNode;
    private TreePath sourcePath;
    private DefaultMutableTreeNode sourceParent;
    private int sourceIndex;

    private static final String[] messages;

    // Unpacks the obfuscated string table.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\u001c';
        int key = 70;
        boolean lastPart = false;
        int position = -1;
        while (true) {
            if (packed.isEmpty()) break;
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 15;
                        break;
                    case 1:
                        mask = 50;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 13;
                        break;
                    case 4:
                        mask = 119;
                        break;
                    case 5:
                        mask = 120;
                        break;
                    default:
                        mask = 79;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
            } else if (lastPart) {
                break;
            } else {
                lastPart = true;
                packed = "";
                packedLength = "".length();
                chunkLength = '\u001a';
                key = 49;
                position = -1;
            }
        }
        messages = decoded;
    }

    // Permits tree-node moves.
    @Override
    public int getSourceActions(JComponent component) {
        return MOVE;
    }

    // Starts a move-drag for exactly one non-root tree node.
    @Override
    public Transferable createTransferable(JComponent component) {
        TreePath[] paths = ((JTree) component).getSelectionPaths();
        if (paths != null && paths.length == 1) {
            sourcePath = paths[0];
            // A path with fewer than two components is the root alone, which has no parent to take
            // it from.
            if (sourcePath.getPathCount() < 2) {
                return null;
            }
            draggedNode = (DefaultMutableTreeNode) sourcePath.getLastPathComponent();
            sourceParent = (DefaultMutableTreeNode) draggedNode.getParent();
            // Kept so importData can tell a drop back into the node's own slot from a real move.
            sourceIndex = sourceParent.getIndex(draggedNode);
            // A string payload lets canImport's stringFlavor check accept the drag; the node is
            // taken from draggedNode, not from the payload.
            return new StringSelection(messages[3]);
        }
        return null;
    }

    // Accepts string drops onto a target different from the drag source.
    @Override
    public boolean canImport(TransferSupport support) {
        // Clipboard pastes are refused because the stored drag state only describes an active
        // drag.
        if (!support.isDataFlavorSupported(DataFlavor.stringFlavor) || !support.isDrop()) {
            return false;
        }
        JTree.DropLocation location = (JTree.DropLocation) support.getDropLocation();
        TreePath path = location.getPath();
        return path != null && !path.equals(sourcePath);
    }

    // Moves the dragged node to its drop location unless the drop is a no-op or cyclic.
    @Override
    public boolean importData(TransferSupport support) {
        Messages[] layouts = WindowUtils.windowLayouts();
        if (!canImport(support)) {
            return false;
        }
        try {
            DefaultTreeModel model = (DefaultTreeModel) ((JTree) support.getComponent()).getModel();
            JTree.DropLocation location = (JTree.DropLocation) support.getDropLocation();
            TreePath path = location.getPath();
            Log.log(path);
            if (path == null) {
                path = new TreePath(model.getRoot());
            }
            if (path.equals(sourcePath)) {
                Log.log(messages[2]);
                return false;
            }
            int childIndex = location.getChildIndex();
            Log.log(Integer.valueOf(childIndex));
            DefaultMutableTreeNode destinationParent = (DefaultMutableTreeNode) path.getLastPathComponent();
            // isNodeAncestor is also true when the destination is the dragged node itself, so both
            // a drop onto the node and a drop into its descendants are refused, since either would
            // make the node its own ancestor.
            if (destinationParent.isNodeAncestor(draggedNode)) {
                Log.log(messages[0]);
                return false;
            }
            // For a node at index 2, a drop at child index 2 lands just above it and one at index
            // 3 just below it; neither changes the order, so both are refused.
            if (destinationParent == sourceParent
                    && (childIndex == sourceIndex || childIndex == sourceIndex + 1)) {
                Log.log(messages[1]);
                return false;
            }
            // The neighbour is captured before removal because removing the node from the same
            // parent shifts later children down one. With the node at index 1 dropped at index 4,
            // the child at 4 moves to 3, so the node goes in at 3, still just before that child.
            DefaultMutableTreeNode childBeforeDrop = null;
            if (childIndex >= 0 && childIndex < destinationParent.getChildCount()) {
                childBeforeDrop = (DefaultMutableTreeNode) destinationParent.getChildAt(childIndex);
            }
            model.removeNodeFromParent(draggedNode);
            int insertionIndex;
            if (childBeforeDrop == null) {
                // A child index of -1 (a drop onto the node) or one past the last child leaves no
                // neighbour, so the node is appended as the last child.
                insertionIndex = destinationParent.getChildCount();
                if (layouts != null) {
                    insertionIndex = destinationParent.getIndex(childBeforeDrop);
                }
            } else {
                insertionIndex = destinationParent.getIndex(childBeforeDrop);
            }
            model.insertNodeInto(draggedNode, destinationParent, insertionIndex);
            return true;
        } catch (Exception e) {
            // A failed cast or model update is logged and the drop is reported as not done.
            Log.log((Object) e);
            return false;
        }
    }
}
