/*
 * Builds a JTree from the asset registry's roots and their children and renders each row as a
 * check box, ticked when its asset is in the pending set. Clicks toggle only the clicked node's
 * own asset, and only while the project allows editing. The constructor also records, per node,
 * the assets it stands for.
 */
package app.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A check box tree of all assets, checked for the assets the project includes. Clicks change only the pending
 * choice; commit() gives it to the project, revert() goes back to the project's assets.
 */
class TreeController {

    private final AppContext model;
    private final JTree tree;
    private final Set<Asset> checked = new LinkedHashSet<>();
    /**
     * Filled only while the tree is built; the hidden root maps to the assets of all roots.
     */
    private final Map<DefaultMutableTreeNode, List<Asset>> covered = new HashMap<>();

    TreeController(AppContext model) {
        this.model = model;
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(AssetRegistry.LABEL);
        List<Asset> all = new ArrayList<>();
        for (Asset asset : AssetRegistry.getRoots()) {
            DefaultMutableTreeNode node = createNode(asset);
            root.add(node);
            // Relies on createNode having stored the child's list before it returns.
            all.addAll(covered.get(node));
        }
        covered.put(root, all);
        tree = new JTree(root);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(new CheckRenderer());
        tree.addMouseListener(new ToggleHandler());
        // Must run after the tree is created, because revert repaints it.
        revert();
    }

    /**
     * For asset A with children B (child C) and D, covered stores A as [A, B, C, D] and B as [B,
     * C], in preorder.
     */
    private DefaultMutableTreeNode createNode(Asset asset) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(asset);
        List<Asset> assets = new ArrayList<>();
        assets.add(asset);
        for (Asset child : asset.getChildren()) {
            DefaultMutableTreeNode childNode = createNode(child);
            node.add(childNode);
            assets.addAll(covered.get(childNode));
        }
        covered.put(node, assets);
        return node;
    }

    /** The assets each node stands for: its own and those of all nodes below it. */
    static Map<DefaultMutableTreeNode, List<Asset>> coveredAssets(TreeController controller) {
        return controller.covered;
    }

    static Set<Asset> selectionSet(TreeController controller) {
        return controller.checked;
    }

    static JTree tree(TreeController controller) {
        return controller.tree;
    }

    JComponent getView() {
        return tree;
    }

    /** Gives the checked assets to the project. */
    void commit() {
        List<Asset> groups = model.getGroups();
        // The project's list is replaced in place, in checked's insertion order: assets kept from
        // the project come first and newly ticked ones follow.
        groups.clear();
        groups.addAll(checked);
        model.markDirty();
    }

    /** Drops the pending choice and checks the project's assets again. */
    void revert() {
        checked.clear();
        checked.addAll(model.getGroups());
        tree.repaint();
    }

    boolean hasChanges() {
        // Compares as sets, so neither order nor duplicates in the project's list count as a
        // change.
        return !checked.equals(new HashSet<>(model.getGroups()));
    }

    private void toggle(Asset asset) {
        // remove returns false when the asset was absent, and it is added then, so each click
        // flips its state.
        if (!checked.remove(asset)) {
            checked.add(asset);
        }
        tree.repaint();
    }

    private final class ToggleHandler extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent event) {
            if (!AppContext.isEditAllowed(model)) {
                return;
            }
            TreePath path = tree.getPathForLocation(event.getX(), event.getY());
            if (path == null) {
                return;
            }
            Object value = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
            // The root's user object is the registry label, not an Asset, so it is never toggled.
            if (value instanceof Asset) {
                toggle((Asset) value);
            }
        }
    }

    private final class CheckRenderer implements TreeCellRenderer {
        /**
         * One check box is reused for every row, so all its state is set anew on each call;
         * selection and focus are ignored and colours come from the theme.
         */
        private final JCheckBox box = new JCheckBox();

        CheckRenderer() {
            box.setOpaque(true);
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                boolean leaf, int row, boolean hasFocus) {
            Object asset = ((DefaultMutableTreeNode) value).getUserObject();
            box.setText(asset instanceof Asset ? ((Asset) asset).getDisplayName() : String.valueOf(asset));
            box.setSelected(checked.contains(asset));
            box.setBackground(ThemeDefaults.getBackgroundColor());
            box.setForeground(ThemeDefaults.getForegroundColor());
            return box;
        }
    }
}
