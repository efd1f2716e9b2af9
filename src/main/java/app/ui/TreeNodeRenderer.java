/*
 * Draws tree cells in one of two modes, fixed by which constructor built the renderer. For a
 * TreeView, it shows fixed labels for NodeType branch nodes and check boxes for GroupNode, Tag and
 * Record nodes, checked when the view's selection holds them. For a SelectionTree, it shows a
 * tri-state box for Report and CatalogItem nodes, computed from the tree's selected set and
 * memoised in the tree's state map; a Report row aggregates every item of the tree's model. Other
 * nodes, and any exception while computing state, fall back to a plain label with the node's text.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class TreeNodeRenderer implements TreeCellRenderer {
    private final JLabel label;
    private final TriStateCheckBox panel;
    /**
     * Set only by the SelectionTree constructor; it is null in view mode.
     */
    final SelectionTree owner;
    // Set when the renderer draws a TreeView's tree (check boxes for the view's selection).
    final TreeView view;
    /**
     * Created only in view mode, where panel is null; in selection mode this stays null.
     */
    private JCheckBox checkBox;

    TreeNodeRenderer(SelectionTree selectionTree) {
        this.owner = selectionTree;
        this.view = null;
        this.label = new JLabel();
        this.label.setOpaque(true);
        this.label.setBackground(ThemeDefaults.getBackgroundColor());
        this.label.setForeground(ThemeDefaults.getForegroundColor());
        this.panel = new TriStateCheckBox();
        this.panel.setOpaque(true);
        this.panel.setBackground(ThemeDefaults.getBackgroundColor());
        this.panel.setForeground(ThemeDefaults.getForegroundColor());
    }

    TreeNodeRenderer(TreeView treeManager) {
        this.owner = null;
        this.view = treeManager;
        this.label = new JLabel();
        this.label.setOpaque(true);
        this.label.setBackground(Color.WHITE);
        this.panel = null;
        this.checkBox = new JCheckBox();
        this.checkBox.setOpaque(true);
        this.checkBox.setBackground(Color.WHITE);
    }

    /**
     * Message keys that viewComponent looks up for the four NodeType branch labels.
     */
    private static final String[] texts;

    static {
        final String[] values = new String[4];
        int count = 0;
        // decodeAll returns the next free slot, so the second block is written after the first
        // block's entries.
        count = decodeAll("", 6, 67, values, count);
        decodeAll("", 7, 25, values, count);
        texts = values;
    }

    /**
     * Decodes the chunks of an encoded string into the target array.
     * Every chunk after the first is preceded by a character holding its length.
     */
    private static int decodeAll(String encoded, int firstLength, int mask, String[] target, int count) {
        int chunkLength = firstLength;
        int position = -1;
        while (true) {
            if (encoded.isEmpty()) return count;
            position++;
            target[count++] = decode(encoded.substring(position, position + chunkLength), mask).intern();
            position += chunkLength;
            // Decoding stops once the cursor passes the end, so the final chunk needs no trailing
            // length character.
            if (position >= encoded.length())
                return count;
            chunkLength = encoded.charAt(position);
        }
    }

    /**
     * XORs each character with mask ^ key, where key cycles through seven values by character
     * index.
     */
    private static String decode(String chunk, int mask) {
        final char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            final int key = switch (index % 7) {
                case 0 -> 33;
                case 1 -> 59;
                case 2 -> 74;
                case 3 -> 8;
                case 4 -> 117;
                case 5 -> 46;
                default -> 61;
            };
            chars[index] = (char) (chars[index] ^ (mask ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars);
    }

    /**
     * One label and one check box are shared by all cells, so each call resets the text and the
     * selected flag rather than keeping earlier state.
     */
    private Component viewComponent(final Object value) {
        final DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        Object userObject = node.getUserObject();

        if (userObject instanceof NodeType) {
            NodeType branch = (NodeType) userObject;
            switch (branch) {
                case ROOT -> label.setText(Messages.get(texts[3], TextStyle.Sentence));
                case PLANES -> label.setText(Messages.get(texts[0], TextStyle.Sentence));
                case SOURCES -> label.setText(Messages.get(texts[2], TextStyle.Sentence));
                case PHASES -> label.setText(Messages.get(texts[1], TextStyle.Sentence));
            }
            return label;
        } else if (userObject instanceof GroupNode) {
            final GroupNode planeNode = (GroupNode) userObject;
            checkBox.setText(planeNode.toString());
            checkBox.setSelected(view.selection.contains(planeNode));
            return checkBox;
        } else if (userObject instanceof Tag) {
            final Tag source = (Tag) userObject;
            checkBox.setText(source.toString());
            checkBox.setSelected(view.selection.contains(source));
            return checkBox;
        } else if (userObject instanceof Record) {
            final Record phase = (Record) userObject;
            checkBox.setText(phase.toString());
            checkBox.setSelected(view.selection.contains(phase));
            return checkBox;
        }

        label.setText(userObject.toString());
        return label;
    }

    @Override // javax.swing.tree.TreeCellRenderer
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // View mode never reaches the tri-state path below.
        if (this.view != null) {
            return viewComponent(value);
        }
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
            // After logging, the cell falls through to the plain label so that painting continues.
            Log.logException(e);
        }
        this.label.setText(value.toString());
        return this.label;
    }

    private Component configure(CheckState state, String text) {
        this.panel.setState(state);
        this.panel.setText(text);
        return this.panel;
    }

    /**
     * Returns Y when every item is Y, N when no item is Y or H, and H otherwise. For example, [Y,
     * N, Y] gives H and [N, N] gives N; an empty item list gives N. When EditorBase.getCache()
     * returns null, the first item's state is returned unchanged.
     */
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

    /**
     * Memoises states in the owner's cache map. Because computeState calls back into stateOf for
     * children, every visited descendant is cached too, and a cached state is returned without
     * checking the selected set again.
     */
    private CheckState stateOf(CatalogItem n) {
        Map<CatalogItem, CheckState> cache = SelectionTree.cacheOf(this.owner);
        CheckState state = cache.get(n);
        if (state == null) {
            state = computeState(n);
            SelectionTree.cacheOf(this.owner).put(n, state);
        }
        return state;
    }

    /**
     * A selected item is Y regardless of its children. An unselected item that isRendered takes
     * the same Y/H/N rule as aggregateState over its children, so an empty child list gives N. Any
     * other unselected item is N.
     */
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
