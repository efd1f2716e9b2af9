/*
 * Walks a JTree of DefaultMutableTreeNode items and rebuilds its selection from Node2 options that
 * the given RuleEvaluator knows about, collapsing each node it selects. In forward mode the
 * selected nodes are the level-2 options. In backward mode they are the children that the
 * GrantTable picks as the candidate for their level-2 parent. refreshSelection clears the old
 * selection, starts the recursive refreshNode walk, and then fires a data-changed event on the
 * shared table model.
 */
package app.ui;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeExpander {

    /**
     * Model store taken from the AppContext; backward mode asks it which child option to select
     * under a level-2 parent.
     */
    private final GrantTable           counter;
    private final JTree                tree;
    private final AbstractTableModel   model;

    public TreeExpander(AppContext project, JTree tree, AbstractTableModel model) {
        this.counter = project.getModelStore();
        this.tree = tree;
        this.model = model;
    }

    /**
     * The selection is rebuilt from scratch rather than adjusted, so nodes selected before the
     * call stay selected only if the rules pick them again. Ends by notifying the table model so
     * that views bound to it redraw.
     */
    public void refreshSelection(boolean onForward, RuleEvaluator rules, Record context) {
        Messages[] messages = WindowUtils.messages();
        tree.clearSelection();
        // With the selection just cleared, this is normally null, so the walk starts from the node
        // shown at display row 0.
        TreePath[] paths = tree.getSelectionPaths();
        if (paths == null || paths.length == 0) {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getPathForRow(0).getLastPathComponent();
            refreshNode(root, onForward, rules, context);
            if (messages == null) {
                model.fireTableDataChanged();
                return;
            }
        }
        for (TreePath path : paths) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            refreshNode(node, onForward, rules, context);
            if (messages != null) {
                return;
            }
            if (messages != null) {
                break;
            }
        }
        model.fireTableDataChanged();
    }

    private void refreshNode(DefaultMutableTreeNode node, boolean onForward, RuleEvaluator rules, Record context) {
        Messages[] messages = WindowUtils.messages();
        Object userObject = node.getUserObject();
        if (userObject instanceof Node2) {
            Node2 option = (Node2) userObject;
            // An option the evaluator has no entry for ends the walk here, so its whole subtree is
            // left untouched.
            if (rules.lookup(option) == null) {
                return;
            }
            // Selected nodes are also collapsed, which keeps their children hidden even though the
            // walk still visits them.
            if (onForward && option.getLevel() == 2) {
                TreePath nodePath = new TreePath(node.getPath());
                tree.collapsePath(nodePath);
                tree.addSelectionPath(nodePath);
            }
            Node2 parentOption = option.getParent();
            // A child of a level-2 option is selected only when two things hold: the parent's
            // field match level is not 1, and the child is the very object, compared by identity,
            // that the store returns for that parent, profile and context. For example, when the
            // match level is 1, nothing under that parent is selected.
            if (!onForward && parentOption != null && parentOption.getLevel() == 2) {
                var profile = rules.getKey();
                if (rules.getKey().matchFieldLevel(parentOption, context) != 1
                        && option == counter.selectCandidate(parentOption, profile, context)) {
                    TreePath nodePath = new TreePath(node.getPath());
                    tree.collapsePath(nodePath);
                    tree.addSelectionPath(nodePath);
                }
            }
        }
        // Children are walked after this node's own check whether or not it was selected, so
        // selections can occur at any depth.
        for (int i = 0; i < node.getChildCount(); i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
            refreshNode(child, onForward, rules, context);
            if (messages != null) {
                break;
            }
        }
    }
}
