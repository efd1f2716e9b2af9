/*
 * Handles single left presses on one of two trees, and which tree is decided by the constructor
 * used. With a TreeListFrame, a press on a LabelNode selects that name in the frame's list. With a
 * TreeView, a NodeType node runs some of the view's sync steps, while a GroupNode, Tag or Record
 * is toggled in the view's selection before the tree is told it changed.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeMouseListener extends MouseAdapter {
    TreeMouseListener(TreeView panel) {
        this.panel = panel;
        this.names = null;
    }

    /**
     * The second argument is ignored. This constructor leaves panel null, so presses go to
     * showName.
     */
    TreeMouseListener(TreeListFrame names, Object marker) {
        this.panel = null;
        this.names = names;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        int[] flags = BasePanel3.getSharedSlots();
        if (!SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        // The second press of a double click has a count of 2 and is dropped, so a double click
        // toggles once.
        if (e.getClickCount() > 1) {
            return;
        }
        if (names != null) {
            showName(e);
            return;
        }

        int x = e.getX();
        int y = e.getY();
        // Outside any row getRowForLocation gives -1, and getPathForRow then returns null.
        int row = TreeView.getTreeOf(panel).getRowForLocation(x, y);
        TreePath path = TreeView.getTreeOf(panel).getPathForRow(row);
        if (path == null) {
            return;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
        Object item = node.getUserObject();
        if (item instanceof NodeType) {
            // ordinalMap turns the NodeType ordinal into a case number. With null slots only the
            // matched case runs: case 1 runs all three syncs, and cases 2 to 4 each run one. With
            // non-null slots the cases fall through, so case 2 runs planes, sources and phases.
            // Unmapped values run nothing.
            switch (NodeKindMap.ordinalMap[((NodeType)item).ordinal()]) {
                case 1:
                    TreeView.invokeSyncPlanes(panel);
                    TreeView.invokeSyncSources(panel);
                    TreeView.invokeSyncPhases(panel);
                    if (flags == null) {
                        break;
                    }
                    // falls through
                case 2:
                    TreeView.invokeSyncPlanes(panel);
                    if (flags == null) {
                        break;
                    }
                    // falls through
                case 3:
                    TreeView.invokeSyncSources(panel);
                    if (flags == null) {
                        break;
                    }
                    // falls through
                case 4:
                    TreeView.invokeSyncPhases(panel);
                    break;
            }
            {
                // With null slots a NodeType press ends here after the tree is told it changed,
                // with no selection toggle.
                if (flags == null) {
                    TreeView.getTreeOf(panel).treeDidChange();
                    return;
                }
            }
        }

        if (item instanceof GroupNode ||
            item instanceof Tag ||
            item instanceof Record) {
            // With null slots a present item is removed and an absent one is added. With non-null
            // slots a present item is removed and then added back.
            if (TreeView.getSelection(panel).contains(item)) {
                TreeView.getSelection(panel).remove(item);
                if (flags != null) {
                    TreeView.getSelection(panel).add(item);
                }
            } else {
                TreeView.getSelection(panel).add(item);
            }
        }

        TreeView.getTreeOf(panel).treeDidChange();
    }

    final TreeView panel;
    final TreeListFrame names;

    // A click on a name below a type selects that name in the window's list.
    private void showName(MouseEvent e) {
        TreePath path = TreeListFrame.getTree(names).getPathForLocation(e.getX(), e.getY());
        if (path == null) {
            return;
        }
        Object item = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        // Presses on nodes other than LabelNode do nothing in this mode.
        if (item instanceof LabelNode) {
            TreeListFrame.getList(names).clearSelection();
            TreeListFrame.selectNamed(names, LabelNode.getText((LabelNode) item));
        }
    }

    // The second argument is unused.
    TreeMouseListener(TreeView panel, NodeKindMap access) {
        this(panel);
    }
}
