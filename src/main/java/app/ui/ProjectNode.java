/*
 * Root node of a ProjectTreeModel, showing a fixed upper-cased localized label, with one
 * PackageNode child per group in the project's page registry. The child list is reloaded when the
 * model's lastModified is newer than lastUpdate. Each reload drops the lazily built value-to-node
 * index that getNodeIndex fills from the packages' subtrees.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

public class ProjectNode extends TreeEntry {
    /**
     * Computed once at class load and used as the root's text, string form and value.
     */
    private static final String label = Messages.localize(decode("")).toUpperCase();
    private final ProjectTreeModel model;
    private final TreePath path;
    private final AppContext source;
    private List<PackageNode> children = new ArrayList();
    private long lastUpdate = Long.MIN_VALUE;
    private Map<Object, TreeEntry> nodeIndex;

    ProjectNode(ProjectTreeModel owner, AppContext source) {
        this.model = owner;
        this.source = source;
        this.icon = Icons.getProjectIcon();
        // A one-element path makes this node the tree root, and it is registered under its
        // AppContext.
        this.path = new TreePath(this);
        owner.paths.put(source, this.path);
        this.loadChildren();
    }

    /** Reverses the XOR masking of a stored string. */
    private static String decode(String text) {
        // Each character is XORed with 32 combined with a constant picked by position modulo 7;
        // position 8 gives 8 % 7 = 1, so 32 ^ 93 = 125, and applying decode twice restores the
        // input.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 110;
                    break;
                case 4:
                    mask = 43;
                    break;
                case 5:
                    mask = 4;
                    break;
                default:
                    mask = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (32 ^ mask));
        }
        return new String(chars).intern();
    }

    Map<Object, TreeEntry> getNodeIndex() {
        boolean headless = TreeEntry.isHeadless();
        // Built on first use after each reload; PackageNode.collectNodes indexes the classes
        // beneath each group but not the groups themselves, and when headless only the first
        // package is walked.
        if (this.nodeIndex == null) {
            this.nodeIndex = new HashMap();
            Iterator iterator = this.children.iterator();

            while (iterator.hasNext()) {
                PackageNode node = (PackageNode) iterator.next();
                node.collectNodes(this.nodeIndex);
                if (headless) {
                    break;
                }
            }
        }

        return this.nodeIndex;
    }

    @Override
    String getText() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public Object getValue() {
        return label;
    }

    @Override
    public List getChildren() {
        if (this.lastUpdate < this.model.getLastModified()) {
            this.loadChildren();
        }

        return this.children;
    }

    private void loadChildren() {
        // Cleared first because the index reflects the previous package list.
        this.nodeIndex = null;
        List update = null;
        boolean headless = TreeEntry.isHeadless();
        Iterator iterator = this.source.getPageRegistry().getGroups().iterator();
        List snapshot;

        while (true) {
            if (iterator.hasNext()) {
                NamedEntry entry = (NamedEntry) iterator.next();
                snapshot = update;
                if (headless) {
                    break;
                }

                if (snapshot == null) {
                    update = new ArrayList();
                }

                // getOrCreate reuses nodes already in namespaceNodes, so the same groups give the
                // same node objects.
                update.add(PackageNode.getOrCreate(this.model, this.path, entry, this));
                if (!headless) {
                    continue;
                }
            }

            snapshot = update;
            break;
        }

        // With no groups the children become an empty list without restamping lastUpdate.
        if (snapshot == null) {
            this.children = Collections.emptyList();
            if (!headless) {
                return;
            }
        }

        // Only a changed list is installed and stamped; an equal one keeps the old list and
        // timestamp.
        if (!this.children.equals(update)) {
            this.children = update;
            this.lastUpdate = Clock.now();
        }

    }

    @Override
    public TreeEntry getParent() {
        return null;
    }

    @Override
    public Object[] getExtras() {
        return this.path.getPath();
    }
}
