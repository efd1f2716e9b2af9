/*
 * Holds an insertion-ordered set of class nodes from a type registry. Each real addition or
 * removal is reported to the listeners, but only when the model was built for an item. Every
 * change goes through add and remove, which also drop the cached rule so that getRule rebuilds it.
 * snapshot, restoreSnapshot and dropSnapshot let a caller edit the set and later roll it back. The
 * tree helpers walk upward with getParent or downward through getVisibleChildren to answer
 * ancestor and tri-state questions, and writeXml writes the set out as mark elements.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** A set of class nodes of a type registry: an item's flags, or the nodes selected in a class tree. */
public class SelectionModel {

    private final TypeRegistry owner;
    private final Item2 item;
    /**
     * LinkedHashSet keeps insertion order, and that order is the order of getFlagSet, toString and
     * the written XML.
     */
    private final Set<ClassNode> nodes = new LinkedHashSet<>();
    private final List<FlagListener> listeners = new ArrayList<>();
    /**
     * The copy taken by snapshot; null when there is none.
     */
    private Set<ClassNode> saved;
    /**
     * Cached result of getRule; null means it must be recomputed.
     */
    private Rule rule;

    /**
     * Without an item, changed never notifies the listeners, so models built by this constructor
     * or the TypeRegistry one fire no events.
     */
    public SelectionModel() {
        this(Registry.getTypeRegistry(), null);
    }

    public SelectionModel(TypeRegistry owner) {
        this(owner, null);
    }

    public SelectionModel(Item2 item) {
        this(Registry.getTypeRegistry(), item);
    }

    private SelectionModel(TypeRegistry owner, Item2 item) {
        this.owner = owner;
        this.item = item;
    }

    public TypeRegistry getOwner() {
        return this.owner;
    }

    public TypeRegistry getRootGroup() {
        return this.owner;
    }

    public int size() {
        return this.nodes.size();
    }

    public boolean isEmpty() {
        return this.nodes.isEmpty();
    }

    /**
     * A null node is ignored, and a node already present fires no event because LinkedHashSet.add
     * returns false.
     */
    public void add(ClassNode node) {
        if (node != null && this.nodes.add(node)) {
            this.changed(node, true);
        }
    }

    /**
     * Iterates a copy so that listeners which change other during the loop do not disturb the
     * iteration.
     */
    public void addAll(SelectionModel other) {
        if (other == null) {
            return;
        }
        for (ClassNode node : new ArrayList<>(other.nodes)) {
            this.add(node);
        }
    }

    public void remove(ClassNode node) {
        if (node != null && this.nodes.remove(node)) {
            this.changed(node, false);
        }
    }

    /**
     * Removes through remove rather than clearing the set, so that each node fires its own removal
     * event.
     */
    public void clear() {
        for (ClassNode node : new ArrayList<>(this.nodes)) {
            this.remove(node);
        }
    }

    /**
     * Merges rather than replaces: nodes already here stay. Copying from itself or from null does
     * nothing.
     */
    public void copyFrom(SelectionModel source) {
        if (source == null || source == this) {
            return;
        }
        this.addAll(source);
    }

    public boolean contains(ClassNode node) {
        return node != null && this.nodes.contains(node);
    }

    public boolean hasDirect(ClassNode node) {
        return this.contains(node);
    }

    public boolean accepts(ClassNode node) {
        return this.contains(node);
    }

    /**
     * True when the node or any of its ancestors is in the set. With the set {A} and B a child of
     * A, includes(B) is true while contains(B) is false.
     */
    public boolean includes(ClassNode node) {
        for (ClassNode current = node; current != null; current = current.getParent()) {
            if (this.nodes.contains(current)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null or empty set gives false.
     */
    public boolean containsAny(Set<ClassNode> wanted) {
        if (wanted == null) {
            return false;
        }
        for (ClassNode node : wanted) {
            if (this.nodes.contains(node)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The view is read-only but live, so it shows later changes; getFlagSet returns a detached
     * copy instead.
     */
    public Set<ClassNode> getNodes() {
        return Collections.unmodifiableSet(this.nodes);
    }

    public Collection<ClassNode> getFlags() {
        return Collections.unmodifiableSet(this.nodes);
    }

    public Set<ClassNode> getFlagSet() {
        return new LinkedHashSet<>(this.nodes);
    }

    /**
     * Collects each node together with all of its ancestors, without duplicates. With the set {B}
     * and B a child of A, the result is {B, A}.
     */
    public Set<ClassNode> getFlagValues() {
        Set<ClassNode> values = new LinkedHashSet<>();
        for (ClassNode node : this.nodes) {
            for (ClassNode current = node; current != null; current = current.getParent()) {
                values.add(current);
            }
        }
        return values;
    }

    /**
     * Joins the scopes of all nodes, starting from Rule.ZERO and skipping null scopes. An empty
     * set yields Rule.ONE instead. The result is cached until add, remove, reset, flush or
     * refreshSelection clears it.
     */
    public Rule getRule() {
        if (this.rule == null) {
            Rule joined = Rule.ZERO;
            for (ClassNode node : this.nodes) {
                Rule scope = node.getScope();
                if (scope != null) {
                    joined = joined.join(scope);
                }
            }
            this.rule = this.nodes.isEmpty() ? Rule.ONE : joined;
        }
        return this.rule;
    }

    public void snapshot() {
        this.saved = new LinkedHashSet<>(this.nodes);
    }

    public void dropSnapshot() {
        this.saved = null;
    }

    /**
     * Clears saved first, removes the nodes the snapshot lacks, then re-adds the snapshot's nodes,
     * so events fire only for differences. With saved {A, B} and current {B, C}, C is removed and
     * A is appended, leaving the order B, A.
     */
    public void restoreSnapshot() {
        if (this.saved == null) {
            return;
        }
        Set<ClassNode> target = this.saved;
        this.saved = null;
        for (ClassNode node : new ArrayList<>(this.nodes)) {
            if (!target.contains(node)) {
                this.remove(node);
            }
        }
        for (ClassNode node : target) {
            this.add(node);
        }
    }

    public void reset() {
        this.rule = null;
    }

    /**
     * Unlike reset, this also discards any pending snapshot.
     */
    public void flush() {
        this.rule = null;
        this.saved = null;
    }

    /**
     * A null listener or one already registered is not added again.
     */
    public void addListener(FlagListener listener) {
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(FlagListener listener) {
        this.listeners.remove(listener);
    }

    public boolean isItemSelected(ClassNode node) {
        return this.contains(node);
    }

    public void selectItem(ClassNode node) {
        this.add(node);
    }

    public void deselectItem(ClassNode node) {
        this.remove(node);
    }

    /**
     * Removes the node and, recursively, its visible descendants. Children that getVisibleChildren
     * does not return keep their state.
     */
    public void clearItem(ClassNode node) {
        if (node == null) {
            return;
        }
        this.remove(node);
        for (ClassNode child : node.getVisibleChildren()) {
            this.clearItem(child);
        }
    }

    public void refreshSelection() {
        this.rule = null;
    }

    public Set<ClassNode> getSelectedItems() {
        return new LinkedHashSet<>(this.nodes);
    }

    /**
     * True as soon as any node is in the set.
     */
    public boolean isForceExpanded() {
        return !this.nodes.isEmpty();
    }

    public boolean isItemVisible(ClassNode node) {
        return this.contains(node) || this.hasSelectedDescendant(node);
    }

    /**
     * A node counts as fully selected only when it and every visible descendant are in the set. A
     * selected leaf is fully selected.
     */
    public boolean isFullySelected(ClassNode node) {
        if (!this.contains(node)) {
            return false;
        }
        for (ClassNode child : node.getVisibleChildren()) {
            if (!this.isFullySelected(child)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True for a selected node with some unselected visible descendant, or for an unselected node
     * with a selected visible descendant.
     */
    public boolean isPartiallySelected(ClassNode node) {
        return !this.isFullySelected(node) && (this.contains(node) || this.hasSelectedDescendant(node));
    }

    /**
     * Searches only through visible children, depth first, and stops at the first hit.
     */
    private boolean hasSelectedDescendant(ClassNode node) {
        if (node == null) {
            return false;
        }
        for (ClassNode child : node.getVisibleChildren()) {
            if (this.contains(child) || this.hasSelectedDescendant(child)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes nothing for an empty set; otherwise it writes one mark per node, in insertion order,
     * holding the node's name.
     */
    public void writeXml(XmlStreamWriter out) {
        if (this.nodes.isEmpty()) {
            return;
        }
        out.startElement("marks");
        for (ClassNode node : this.nodes) {
            out.startElement("mark");
            out.attribute("", node.getName());
            out.endElement();
        }
        out.endElement();
    }

    /**
     * The rule cache is dropped on every change. Listeners are called on a copy of the list, so a
     * listener may remove itself during the notification.
     */
    private void changed(ClassNode node, boolean set) {
        this.rule = null;
        if (this.item == null) {
            return;
        }
        for (FlagListener listener : new ArrayList<>(this.listeners)) {
            listener.flagChanged(this.item, node, set);
        }
    }

    @Override
    public boolean equals(Object other) {
        // Compares only the node sets, ignoring owner, item and order, as Set.equals does.
        return other instanceof SelectionModel && ((SelectionModel) other).nodes.equals(this.nodes);
    }

    @Override
    public int hashCode() {
        return this.nodes.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (ClassNode node : this.nodes) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(node.getName());
        }
        return text.toString();
    }
}
