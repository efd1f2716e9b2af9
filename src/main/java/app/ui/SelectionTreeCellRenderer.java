/*
 * Renders each tree node as a label whose text is texts[1] formatted with a marker string and the
 * node's name; the marker shows how much of the node is selected. A renderer is built for either a
 * SelectionTree3 or a SelectionTreePanel2. With a SelectionTree3, leaves are checked against a set
 * of selected objects and inner nodes are judged by their leaves. With a SelectionTreePanel2, a
 * single object is the chosen one. SelectableTree2.getSessionTag() is read on every call; when it
 * is non-null, selected rows keep the plain row colours and several early returns are skipped.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class SelectionTreeCellRenderer extends JLabel implements TreeCellRenderer {

    /**
     * Each constructor sets exactly one of these two sources and leaves the other null; a non-null
     * choiceSource selects the single-choice path.
     */
    final SelectionTree3 selectionSource;

    final SelectionTreePanel2 choiceSource;

    SelectionTreeCellRenderer(final SelectionTree3 selectionTree) {
        this.selectionSource = selectionTree;
        this.choiceSource = null;
        this.setOpaque(true);

    }

    SelectionTreeCellRenderer(final SelectionTreePanel2 choicePanel) {
        this.selectionSource = null;
        this.choiceSource = choicePanel;
        this.setOpaque(true);
    }

    @Override
    public Component getTreeCellRendererComponent(final JTree tree,
            final Object value, final boolean sel, final boolean expanded,
            final boolean leaf, final int row, final boolean hasFocus2) {

        String sTag = SelectableTree2.getSessionTag();
        if (sel) {
            this.setBackground(Color.BLUE);
            this.setForeground(Color.WHITE);
            if (sTag != null) {
                this.setBackground(Messages.rowBackgrounds[row & 1]);
                this.setForeground(Color.DARK_GRAY);
            }
        } else {

            this.setBackground(Messages.rowBackgrounds[row & 1]);
            this.setForeground(Color.DARK_GRAY);

        }

        // The value must be a DefaultMutableTreeNode with a non-null user object, or the cast or
        // the toString call throws.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        Object userObject = node.getUserObject();
        this.setText(userObject.toString());

        // The root node keeps its bare name, with no marker.
        if (node.getParent() == null) {
            return this;
        }

        String texts2 = SelectionTreeCellRenderer.texts[0];
        String name = userObject.toString();
        if (this.choiceSource != null) {
            // The comparison is by identity, so an equal but distinct object is not treated as the
            // choice.
            if (userObject == SelectionTreePanel2.selectionOf(this.choiceSource)) {
                texts2 = SelectionTreeCellRenderer.texts[3];
            }
            this.setText(String.format(SelectionTreeCellRenderer.texts[1], texts2, name));
            return this;
        }
        // A leaf in the selected set gets texts[3]; only such a leaf, and only with a session tag,
        // goes on to the group checks below.
        if (node.isLeaf()) {
            boolean contains = SelectionTree3.getSelectedObjects(this.selectionSource).contains(userObject);
            if (contains) {
                texts2 = SelectionTreeCellRenderer.texts[3];
            }
            if (!contains || sTag == null) {
                this.setText(String.format(SelectionTreeCellRenderer.texts[1], texts2, name));
                return this;
            }

        }
        // For an inner node with no session tag, the marker is chosen as follows: all leaves
        // selected gives texts[4], some descendant selected gives texts[2], and none keeps
        // texts[0]. With three leaves of which one is selected, the text uses texts[2].
        if (SelectionTree3.getSelectedObjects(this.selectionSource)
                .containsAll(SelectionTree3.collectLeafObjects(this.selectionSource, node))) {
            texts2 = SelectionTreeCellRenderer.texts[4];
            if (sTag == null) {
                this.setText(String.format(SelectionTreeCellRenderer.texts[1], texts2, name));
                return this;
            }
        }

        if (this.hasSelectedItem(node)) {
            texts2 = SelectionTreeCellRenderer.texts[2];
        }

        this.setText(String.format(SelectionTreeCellRenderer.texts[1], texts2, name));
        return this;
    }

    private boolean hasSelectedItem(DefaultMutableTreeNode node) {

        String sTag = SelectableTree2.getSessionTag();

        // Leaves answer directly from the selected set; inner nodes are searched breadth first,
        // and each descendant is checked by recursion into its own subtree.
        if (node.isLeaf()) {
            return SelectionTree3.getSelectedObjects(this.selectionSource).contains(node.getUserObject());
        }
        Enumeration nodes = node.breadthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            try {
                DefaultMutableTreeNode found = (DefaultMutableTreeNode) nodes.nextElement();
                // The enumeration starts with the node itself, which is skipped.
                if (found == node && sTag == null || !this.hasSelectedItem(found)) {
                    continue;
                }
                return true;
            } catch (Exception ignored) {
                // An exception from one descendant ends the search with false when a session tag
                // is set; otherwise that descendant is passed over.
                if (sTag != null) {
                    return false;
                }
            }
        }

        return false;
    }

    private static final String[] texts;

    static {
        // Decodes the encrypted string table, chunk by chunk, from two blocks.
        String[] strings = new String[5];
        // After each chunk, the character that follows gives the length of the next chunk, and the
        // position++ at the loop head steps over it. When the first block is used up, a second
        // block is read with its own key and first chunk length, and the loop ends after that
        // block. Each character is XORed with key ^ mask, and the mask repeats every 7 positions.
        int stringIndex = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkLength = 6;
        int position = -1;
        int key = 99;
        boolean lastBlock = false;
        while (true) {
            if (encoded.isEmpty()) break;
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 15;
                        break;
                    case 1:
                        mask = 40;
                        break;
                    case 2:
                        mask = 103;
                        break;
                    case 3:
                        mask = 59;
                        break;
                    case 4:
                        mask = 33;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 49;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[stringIndex++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = 5;
            position = -1;
            key = 48;
            lastBlock = true;
        }
        texts = strings;
    }
}
