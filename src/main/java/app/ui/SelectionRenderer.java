/*
 * Draws every row of a SelectableTree by reusing one tri-state check box, or a plain label for
 * rows whose user object is neither a NodeTree nor a Node2. A Node2 is Y when it is in the owner's
 * selected set; otherwise its state is combined from its children. A NodeTree row combines the
 * root nodes it returns for the owner's options. States are stored in the owner's cache, which
 * this class only fills.
 */
package app.ui;

import java.awt.Component;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/** Draws the rows of a selectable tree as tri-state check boxes: ticked, not ticked or partly ticked. */
class SelectionRenderer implements TreeCellRenderer {
    private final SelectableTree owner;
    private final JLabel label;
    private final TriStateCheckBox box;

    /**
     * The two components are created and colored once and then returned for every row, so each
     * call must set both state and text.
     */
    SelectionRenderer(SelectableTree owner) {
        this.owner = owner;
        this.label = new JLabel();
        this.label.setOpaque(true);
        this.label.setBackground(ThemeDefaults.getBackgroundColor());
        this.label.setForeground(ThemeDefaults.getForegroundColor());
        this.box = new TriStateCheckBox();
        this.box.setOpaque(true);
        this.box.setBackground(ThemeDefaults.getBackgroundColor());
        this.box.setForeground(ThemeDefaults.getForegroundColor());
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        // Every tree value is assumed to be a DefaultMutableTreeNode; any other value makes this
        // cast throw.
        Object user = ((DefaultMutableTreeNode) value).getUserObject();
        if (user instanceof NodeTree) {
            List<Node2> roots = ((NodeTree) user).getNodesFor(SelectableTree.optionsOf(this.owner));
            return configure(combine(roots), value.toString());
        }
        if (user instanceof Node2) {
            return configure(stateOf((Node2) user), user.toString());
        }
        this.label.setText(String.valueOf(value));
        return this.label;
    }

    private Component configure(CheckState state, String text) {
        this.box.setState(state);
        this.box.setText(text);
        return this.box;
    }

    /**
     * A cached state is returned as is. Since nothing here removes entries, a state stays stale
     * after the selection changes until the owner clears the cache.
     */
    private CheckState stateOf(Node2 option) {
        Map<Node2, CheckState> cache = SelectableTree.cacheOf(this.owner);
        CheckState state = cache.get(option);
        if (state == null) {
            if (SelectableTree.selectedSetOf(this.owner).contains(option)) {
                state = CheckState.Y;
            } else if (option.hasChildren()) {
                state = combine(option.getChildren());
            } else {
                state = CheckState.N;
            }
            cache.put(option, state);
        }
        return state;
    }

    /**
     * Children Y, Y, N give H because yes is 2, not 3. Children all N give N. An empty list also
     * gives N, since both counters stay zero.
     */
    private CheckState combine(List<Node2> options) {
        int half = 0;
        int yes = 0;
        for (Node2 option : options) {
            CheckState state = stateOf(option);
            if (state == CheckState.H) {
                half++;
            } else if (state == CheckState.Y) {
                yes++;
            }
        }
        if (half == 0 && yes == 0) {
            return CheckState.N;
        }
        return yes == options.size() ? CheckState.Y : CheckState.H;
    }
}
