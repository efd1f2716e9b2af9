/*
 * Tree node for one NamedEntry group; in the interactive path its children are ClassNode2 nodes
 * for the group's unlocked items. The node is shared through the model's namespaceNodes map, and
 * its child list is cached in namespaceChildren and rebuilt when the model's lastModified is newer
 * than lastUpdate. collectNodes hands each ClassNode2 child the index map so the classes below the
 * group get indexed.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

public class PackageNode extends TreeEntry {
    /**
     * An existing node for value is returned unchanged, keeping its original parent and path.
     */
    static PackageNode getOrCreate(ProjectTreeModel owner, TreePath sourcePath, NamedEntry value, TreeEntry parent) {
        PackageNode node = owner.namespaceNodes.get(value);
        if (node == null) {
            node = new PackageNode(owner, sourcePath, value, parent);
            owner.namespaceNodes.put(value, node);
        }

        return node;
    }

    private PackageNode(ProjectTreeModel owner, TreePath sourcePath, NamedEntry value, TreeEntry parent) {
        this.model = owner;
        this.element = value;
        this.parent = parent;
        this.icon = Icons.getPackageIcon();
        this.path = sourcePath.pathByAddingChild(this);
        owner.paths.put(value, this.path);
        // Building children here creates ClassNode2 nodes, which build their own subtrees in turn.
        this.buildChildren((List) null);
    }

    @Override
    String getText() {
        return this.element.toString();
    }

    @Override
    public String toString() {
        return this.element.toString();
    }

    @Override
    public Object getValue() {
        return this.element;
    }

    @Override
    public List getChildren() {
        List children = (List) this.model.namespaceChildren.get(this.element);
        // Rebuild when nothing is cached or the model changed after this list was built; an empty
        // list is never cached, so an empty group is rebuilt on each call.
        if (children == null || this.lastUpdate < this.model.getLastModified()) {
            children = this.buildChildren(children);
        }

        return children;
    }

    @Override
    public TreeEntry getParent() {
        return this.parent;
    }

    @Override
    public Object[] getExtras() {
        return this.path.getPath();
    }

    private List buildChildren(List current) {
        boolean interactive = TreeEntry.isInteractive();
        List children = null;
        Iterator iterator = this.element.getItems().iterator();

        while (true) {
            boolean result;
            scan:
            {
                if (iterator.hasNext()) {
                    Item2 item = (Item2) iterator.next();
                    result = item.isLocked();
                    if (!interactive) {
                        break scan;
                    }

                    // Locked items get no node.
                    if (result && interactive) {
                        continue;
                    }

                    if (children == null) {
                        children = new ArrayList();
                    }

                    children.add(ClassNode2.getOrCreate(this.model, this.path, item, this));
                    if (interactive) {
                        continue;
                    }
                }

                // With no unlocked items the shared empty list is returned without caching or
                // restamping.
                if (children == null) {
                    current = Collections.EMPTY_LIST;
                    if (interactive) {
                        return current;
                    }
                }

                if (current == null) {
                    break;
                }

                // An equal list keeps the cached instance and timestamp; otherwise the loop exits
                // to store the new list.
                result = current.equals(children);
            }

            if (result) {
                return current;
            }

            break;
        }

        current = children;
        this.model.namespaceChildren.put(this.element, children);
        this.lastUpdate = Clock.now();
        return current;
    }

    /**
     * Casts every child to ClassNode2, which holds because buildChildren adds only those; the
     * group itself is not put into sink.
     */
    public void collectNodes(Map<Object, TreeEntry> sink) {
        boolean interactive = TreeEntry.isInteractive();

        Iterator iterator = this.getChildren().iterator();
        while (iterator.hasNext()) {
            Object child = iterator.next();
            ClassNode2 node = (ClassNode2) child;
            node.collectNodes(sink);
            if (!interactive) {
                break;
            }
        }

    }

    private final ProjectTreeModel model;
    private final TreePath path;
    private final NamedEntry element;
    private final TreeEntry parent;
    private long lastUpdate = Long.MIN_VALUE;
}
