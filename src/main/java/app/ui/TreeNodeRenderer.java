package app.ui;

import java.awt.Component;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class TreeNodeRenderer implements TreeCellRenderer {
    private final JLabel label;
    private final TriStateCheckBox panel;
    final SelectionTree owner;

    TreeNodeRenderer(SelectionTree selectionTree) {
        this.owner = selectionTree;
        this.label = new JLabel();
        this.label.setOpaque(true);
        this.label.setBackground(ThemeDefaults.getBackgroundColor());
        this.label.setForeground(ThemeDefaults.getForegroundColor());
        this.panel = new TriStateCheckBox();
        this.panel.setOpaque(true);
        this.panel.setBackground(ThemeDefaults.getBackgroundColor());
        this.panel.setForeground(ThemeDefaults.getForegroundColor());
    }

    @Override // javax.swing.tree.TreeCellRenderer
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        try {
            Object user = ((DefaultMutableTreeNode) value).getUserObject();
            if (user instanceof Report) {
                return configure(aggregateState(), value.toString());
            }
            if (user instanceof CatalogItem) {
                CatalogItem node = (CatalogItem) user;
                return configure(stateOf(node), node.toString());
            }
        } catch (Exception e) {
            Log.wrap(e);
        }
        this.label.setText(value.toString());
        return this.label;
    }

    private Component configure(CheckState state, String text) {
        this.panel.setState(state);
        this.panel.setText(text);
        return this.panel;
    }

    private CheckState aggregateState() {
        List<CatalogItem> sources = SelectionTree.modelOf(this.owner).getItems();
        Object[] flags = EditorBase.getCache();
        int hCount = 0;
        int yCount = 0;
        for (CatalogItem s : sources) {
            CheckState st = stateOf(s);
            if (flags == null) {
                return st;
            }
            if (st == CheckState.H) {
                hCount++;
            }
            if (st == CheckState.Y) {
                yCount++;
            }
        }
        if (hCount == 0 && yCount == 0) {
            return CheckState.N;
        }
        return yCount == sources.size() ? CheckState.Y : CheckState.H;
    }

    private CheckState stateOf(CatalogItem n) {
        Map<CatalogItem, CheckState> cache = SelectionTree.cacheOf(this.owner);
        CheckState state = cache.get(n);
        if (state == null) {
            state = computeState(n);
            SelectionTree.cacheOf(this.owner).put(n, state);
        }
        return state;
    }

    private CheckState computeState(CatalogItem n) {
        Object[] flags = EditorBase.getCache();
        Set<CatalogItem> selected = SelectionTree.selectedSetOf(this.owner);
        if (selected.contains(n)) {
            return CheckState.Y;
        }
        if (n.isRendered()) {
            List<CatalogItem> children = n.getChildren();
            int hCnt = 0;
            int yCnt = 0;
            Iterator<CatalogItem> it = children.iterator();
            while (it.hasNext()) {
                CatalogItem child = it.next();
                CheckState s = stateOf(child);
                if (flags == null) {
                    return s;
                }
                if (s == CheckState.H) {
                    hCnt++;
                }
                if (s == CheckState.Y) {
                    yCnt++;
                }
            }
            if (hCnt == 0 && yCnt == 0) {
                return CheckState.N;
            }
            return yCnt == children.size() ? CheckState.Y : CheckState.H;
        }
        return CheckState.N;
    }
}
