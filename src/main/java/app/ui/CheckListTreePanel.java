/*
 * Shows a fixed list of items as check boxes under a single root node, keeping the checked items
 * in one set that the listener changes and the renderer reads. Each click goes through the
 * selection listener: it toggles the clicked item or, on the root, checks or unchecks all items at
 * once. It then clears the selection and repaints, so the renderer draws every box again from the
 * set.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A list of items (records, tags, ...) under one root, each with a check box. Clicking an item toggles it; clicking the
 * root checks all items, or none when all are checked.
 */
public class CheckListTreePanel<T> extends JPanel {
    /**
     * Gives the order of the child nodes, and is the full set the root click compares against.
     */
    private final List<T> items;
    /**
     * Can also hold values that are not in items, when the initial collection has extra entries;
     * those stay through root clicks that check all items.
     */
    private final Set<T> checked = new HashSet<>();
    private final JTree tree;

    public CheckListTreePanel(List<T> items, Collection<T> initiallyChecked) {
        super(new FlowLayout(FlowLayout.LEFT));
        setBackground(Color.WHITE);
        this.items = items;
        // A null collection means no item starts checked.
        if (initiallyChecked != null) {
            checked.addAll(initiallyChecked);
        }
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(Messages.getText("", TextStyle.Sentence));
        for (T item : items) {
            root.add(new DefaultMutableTreeNode(item));
        }
        tree = new JTree(root);
        // Row 0 is the root; expanding it shows the item rows right away.
        tree.expandRow(0);
        tree.setCellRenderer(new CheckRenderer());
        tree.addTreeSelectionListener(new ToggleListener());
        tree.addTreeWillExpandListener(new CollapseGuard());
        add(tree);
    }

    /**
     * Returns the live set rather than a copy, so it reflects every later click.
     */
    public Set<T> getChecked() {
        return checked;
    }

    private class ToggleListener implements TreeSelectionListener {
        @Override
        @SuppressWarnings("unchecked")
        public void valueChanged(TreeSelectionEvent e) {
            // Clearing the selection below fires this listener again with no new lead path; this
            // return ends that second call.
            TreePath path = e.getNewLeadSelectionPath();
            if (path == null) {
                return;
            }
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            if (!node.isRoot()) {
                T payload = (T) node.getUserObject();
                // remove returns false when the item was not checked, so one lookup both unchecks
                // a checked item and checks an unchecked one.
                if (!checked.remove(payload)) {
                    checked.add(payload);
                }
            } else if (checked.containsAll(items)) {
                checked.clear();
            } else {
                checked.addAll(items);
            }
            // Without clearing, a second click on the same row would not change the selection and
            // would not toggle it again.
            tree.clearSelection();
            tree.repaint();
        }
    }

    private class CheckRenderer implements TreeCellRenderer {
        private final JLabel label = new JLabel();
        private final JCheckBox checkBox = new JCheckBox();

        CheckRenderer() {
            label.setOpaque(true);
            checkBox.setOpaque(true);
        }

        @Override
        public Component getTreeCellRendererComponent(JTree t, Object value, boolean selected, boolean expanded,
                boolean leaf, int row, boolean hasFocus) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            Object payload = node.getUserObject();
            Component c;
            if (!node.isRoot()) {
                // One check box is reused for every item row, so its state and text must be set
                // from the shared set on every call.
                checkBox.setSelected(checked.contains(payload));
                checkBox.setText(String.valueOf(payload));
                c = checkBox;
            } else {
                label.setText(String.valueOf(payload));
                c = label;
            }
            c.setBackground(selected ? Color.blue : Color.white);
            c.setForeground(selected ? Color.white : Color.darkGray);
            return c;
        }
    }
}
