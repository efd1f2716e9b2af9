/*
 * Tree node that hides children flagged invisible from the Swing tree API: getChildCount and
 * getChildAt count only visible FilteredTreeNode children plus any child of another type, so a
 * JTree over these nodes shows just those. The children vector itself still holds every child, and
 * visibility is a per-node flag changed through setVisible. Each of these methods also reads a
 * session tag from SelectableTree2 on every call, and a non-null tag limits the walk to the first
 * child.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class FilteredTreeNode extends DefaultMutableTreeNode {
    /**
     * Public and true by default, so a new node is shown until it is hidden.
     */
    public boolean visible = true;

    public FilteredTreeNode() {
    }

    public FilteredTreeNode(Object userObject) {
        super(userObject);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * With no session tag, returns every FilteredTreeNode child whatever its visible flag; with a
     * tag set, only the first child is examined.
     */
    public List<FilteredTreeNode> getVisibleChildren() {
        final String sessionTag = SelectableTree2.getSessionTag();
        final List<FilteredTreeNode> list = new ArrayList<>();
        for (Object child : this.children) {
            if (child instanceof FilteredTreeNode) {
                FilteredTreeNode filteredTreeNode = (FilteredTreeNode) child;
                list.add(filteredTreeNode);
            }
            if (sessionTag != null) {
                break;
            }
        }
        return list;
    }

    /**
     * Maps a visible index to the real child by walking the vector and counting visible or
     * non-FilteredTreeNode children; e.g. children [shown A, hidden B, shown C] make index 1
     * return C, since B leaves the counter at 0. An index past the last counted child throws.
     */
    @Override
    public TreeNode getChildAt(final int childIndex) {
        final String sessionTag = SelectableTree2.getSessionTag();
        if (children == null) {
            throw new ArrayIndexOutOfBoundsException(messages[0]);
        }
        int index = -1;
        int visibleIndex = -1;
        for (Object child : this.children) {
            if (child instanceof FilteredTreeNode) {
                FilteredTreeNode filteredTreeNode = (FilteredTreeNode) child;
                if (filteredTreeNode.isVisible()) {
                    visibleIndex++;
                }
                if (sessionTag != null) {
                    visibleIndex++;
                }
            } else {
                visibleIndex++;
            }
            index++;
            if (visibleIndex == childIndex) {
                return this.children.elementAt(index);
            }
            if (sessionTag != null) {
                break;
            }
        }
        throw new ArrayIndexOutOfBoundsException(messages[1]);
    }

    /**
     * With no session tag, counts each non-FilteredTreeNode child plus each visible one, the same
     * children getChildAt can reach; a null child vector gives 0.
     */
    @Override
    public int getChildCount() {
        final String sessionTag = SelectableTree2.getSessionTag();
        if (children == null) {
            return 0;
        }
        int visibleIndex = 0;
        for (Object child : this.children) {
            boolean instance = child instanceof FilteredTreeNode;
            if (sessionTag != null) {
                return instance ? 1 : 0;
            }
            if (!instance) {
                visibleIndex++;
                if (sessionTag == null) continue;
            }
            FilteredTreeNode filteredTreeNode = (FilteredTreeNode) child;
            if (filteredTreeNode.isVisible()) {
                visibleIndex++;
            }
            if (sessionTag == null) continue;
        }
        return visibleIndex;
    }

    /**
     * Filled once by the static initializer; entries 0 and 1 are used only as exception text in
     * getChildAt.
     */
    private static final String[] messages;

    static {
        String[] strings = new String[2];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        char keyChar = 20;
        int i = -1;
        while (true) {
            if (encoded.isEmpty()) break;
            i++;
            String chunk = encoded.substring(i, i + keyChar);
            char[] chars = chunk.toCharArray();
            int count = chars.length;
            int k = 0;
            int initValue = 18;
            do {
                char c = chars[k];
                int decodeVal = "eA\031\013\035\"7".charAt(k % 7);
                chars[k] = (char) (c ^ (initValue ^ decodeVal));
            }
            while (++k < count);
            String intern = new String(chars).intern();
            strings[index++] = intern;
            if ((i += keyChar) < length) {
                keyChar = encoded.charAt(i);
            } else {
                break;
            }
        }
        messages = strings;
    }
}
