/*
 * Presents an existing node (the wrapped delegate) while keeping its own parent and its own list
 * of children. Nearly every getter and setter forwards to the delegate, so property changes made
 * through the wrapper land on the delegate. Children are held locally: addChild and insertChild
 * put them in fakeChildren and re-parent them to the wrapper, and the delegate's own children are
 * neither shown nor touched. Persistence, listener, flag and display-name-setting calls only log
 * their caller. Equality compares names among wrappers, while the hash code is taken from the
 * delegate.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class WrappingNode extends Node2 {
    /**
     * Target of almost all forwarding; fixed for the wrapper's lifetime.
     */
    private final Node2 wrapped;
    /**
     * Starts as the delegate's parent at construction and is then changed only through setParent
     * here; later moves of the delegate are not seen.
     */
    private Node2 parent;
    /**
     * Children shown by this wrapper instead of the delegate's; getChildren returns this live
     * list, so callers that modify it change the wrapper's children.
     */
    private final List<Node2> fakeChildren = new ArrayList<Node2>();

    /**
     * A null delegate fails immediately on delegate.getName().
     */
    public WrappingNode(Node2 delegate) {
        super(delegate.getName());
        this.wrapped = delegate;
        this.parent = delegate.getParent();
    }

    /**
     * Reads the name from the delegate on every call, so a renamed delegate renames the wrapper
     * too.
     */
    @Override public String getName() { return wrapped.getName(); }
    /**
     * These calls do nothing but log who called them; getFlags also reports 0.
     */
    @Override public void writeTo(XmlStreamWriter out, String tag) { Log.logCaller(); }
    @Override public void addListener(@SuppressWarnings("unused") TreeNode4 listener) { Log.logCaller(); }
    @Override public void load(NodeTree tree, Node2 root, XmlNode xml, ConfigStore c) { Log.logCaller(); }
    @Override void readFrom(XmlNode xml, ConfigStore c) { Log.logCaller(); }
    @Override public int getFlags() { Log.logCaller(); return 0; }
    /**
     * Reflects only locally added children, so a wrapper starts childless even if the delegate has
     * children.
     */
    @Override public boolean hasChildren() { return !fakeChildren.isEmpty(); }
    @Override public List<Node2> getChildren() { return fakeChildren; }
    @Override public String getDisplayName() { return wrapped.getDisplayName(); }
    @Override public String getDescription() { return wrapped.getDescription(); }
    @Override public void setDisplayName(String name) { Log.logCaller(); }
    @Override public String toString() { return wrapped.toString(); }
    /**
     * resolve and scale run the base class computation on this wrapper rather than the delegate's
     * override.
     */
    @Override public Measure resolve(GroupNode root, Record rec) { return super.resolve(root, rec); }
    @Override public BufferPool getDefinition() { return wrapped.getDefinition(); }
    @Override public double scale(double radius, @SuppressWarnings("unused") Context ctx) { return super.scale(radius, ctx); }
    @Override public boolean supports(int option) { return wrapped.supports(option); }
    @Override public boolean accepts(Asset asset) { return wrapped.accepts(asset); }
    @Override void setLevel(int level) { wrapped.setLevel(level); }

    @Override
    public void addChild(Node2 child) {
        // A null child is silently skipped.
        if (child == null)
            return;
        fakeChildren.add(child);
        // Re-parents the child to the wrapper after it has been stored locally.
        child.setParent(this);
    }

    @Override
    public void insertChild(int index, Node2 child) {
        if (child == null)
            return;
        // ArrayList throws IndexOutOfBoundsException for an index below 0 or above the current
        // size, before setParent runs.
        fakeChildren.add(index, child);
        child.setParent(this);
    }

    /**
     * Uses the base class removal instead of editing fakeChildren directly; removeChildByName is
     * the method that edits the local list.
     */
    @Override public void removeChild(Node2 child) { super.removeChild(child); }
    @Override public Icon getIcon() { return wrapped.getIcon(); }
    @Override public boolean isVisible() { return wrapped.isVisible(); }
    @Override public boolean isEnabled() { return wrapped.isEnabled(); }

    /**
     * Two wrappers are equal when both names are non-null and equal, even if they wrap different
     * delegates.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) { return true; }
        if (other != null && this.getClass() == other.getClass()) {
            Node2 node = (Node2) other;
            return (this.getName() == null || node.getName() == null)
                    ? false : this.getName().equals(node.getName());
        }
        return false;
    }

    /**
     * Hash comes from the delegate while equals compares names.
     */
    @Override public int hashCode() { return wrapped.hashCode(); }
    @Override public ItemSet getProperty(GroupNode root) { return wrapped.getProperty(root); }
    @Override public void setProperty(GroupNode root, ItemSet set) { wrapped.setProperty(root, set); }
    @Override public void apply(Applier app, GroupNode root, boolean required) { wrapped.apply(app, root, required); }
    @Override public Criterion getExtra() { return wrapped.getExtra(); }
    @Override public int getIndex() { return wrapped.getIndex(); }
    @Override public void setExtra(Criterion criterion) { Log.logCaller(); wrapped.setExtra(criterion); }
    @Override public double measure(GroupNode root, Record rec) { return wrapped.measure(root, rec); }
    @Override public boolean matches(SelectionTracker2 tracker, Context ctx) { return wrapped.matches(tracker, ctx); }
    @Override void link(LazyReference targetRef) { wrapped.link(targetRef); }
    /**
     * Changes only the wrapper's parent; the delegate's parent is left as it was.
     */
    @Override public void setParent(Node2 parentNode) { this.parent = parentNode; }
    @Override public boolean isOpen() { return wrapped.isOpen(); }
    @Override public boolean isModified() { return wrapped.isModified(); }
    @Override public void setTooltip(@SuppressWarnings("unused") String tooltip) {}
    @Override public IconSize getImportance() { return wrapped.getImportance(); }
    @Override public void setImportance(IconSize size) { wrapped.setImportance(size); }
    @Override public Style3 getStyle() { return wrapped.getStyle(); }
    @Override public void setStyle(Style3 style) { wrapped.setStyle(style); }
    @Override public void setReference(AttributeSet sources) { wrapped.setReference(sources); }
    @Override public AttributeSet getReference() { return wrapped.getReference(); }
    @Override public int getCount() { return wrapped.getCount(); }
    @Override void setCount(int count) { wrapped.setCount(count); }
    @Override public void setRequired(boolean required) { wrapped.setRequired(required); }
    @Override public void setHidden(boolean hidden) { wrapped.setHidden(hidden); }
    @Override public void setInline(boolean inline) { wrapped.setInline(inline); }
    @Override public int getPriority() { return wrapped.getPriority(); }
    @Override public void setPriority(int priority) { wrapped.setPriority(priority); }
    @Override public Node2 getParent() { return parent; }
    @Override public boolean isCollapsed() { return wrapped.isCollapsed(); }
    @Override public void setTarget(Match match) { wrapped.setTarget(match); }
    @Override public int resolveIndex(int count) { return wrapped.resolveIndex(count); }
    @Override public void setEnabled(boolean enabled) { wrapped.setEnabled(enabled); }
    @Override public int getWeight() { return wrapped.getWeight(); }
    @Override public Alignment2 getAlignment() { return wrapped.getAlignment(); }
    @Override public void setWeight(int weight) { wrapped.setWeight(weight); }
    @Override public boolean isApplicable(GroupNode root) { return wrapped.isApplicable(root); }
    @Override void refresh() { wrapped.refresh(); }
    @Override public String getSummary() { return wrapped.getSummary(); }
    @Override public void update(GroupNode root) { wrapped.update(root); }
    @Override public void unset(GroupNode root) { wrapped.unset(root); }
    /**
     * asNode gives the wrapper itself; getDelegate at the end gives the wrapped node.
     */
    @Override public Node2 asNode() { return this; }
    @Override void setChildren(Node2[] newChildren) { wrapped.setChildren(newChildren); }
    @Override public Node2[] toArray() { return wrapped.toArray(); }
    @Override public boolean isReadOnly() { return wrapped.isReadOnly(); }
    @Override void reset() { wrapped.reset(); }
    @Override public Double getScore() { return wrapped.getScore(); }
    @Override public int compareTo(Node2 other) { return wrapped.compareTo(other); }
    @Override public void setLabel(String label) { wrapped.setLabel(label); }
    @Override boolean matchesFilter(Asset asset) { return wrapped.matchesFilter(asset); }
    @Override void setOrigin(FlagSet flags) { wrapped.setOrigin(flags); }
    @Override public List<String> getTags() { return wrapped.getTags(); }

    @Override
    public void setSummary(String summary) {
        // The summary passes through TextNormalizer.normalize before the delegate stores it.
        wrapped.setSummary(TextNormalizer.normalize(summary));
    }

    @Override public String getHelp() { return wrapped.getHelp(); }
    @Override public boolean isIgnored() { return wrapped.isIgnored(); }
    @Override public boolean isLocked() { return wrapped.isLocked(); }

    @Override
    public void removeChildByName(String childName) {
        // msgs is used only as a stop condition in the loop below.
        Messages[] msgs = EditorBase.getCache();
        // Removes only the first child whose name equals childName; a null childName matches
        // nothing.
        for (int i = 0; i < fakeChildren.size(); i++) {
            if (fakeChildren.get(i).getName().equals(childName)) {
                fakeChildren.remove(i);
                return;
            }
            // With a null cache the loop stops after the first non-matching entry. For example,
            // with children a and b and name b, only a is checked and nothing is removed.
            if (msgs == null)
                break;
        }
    }

    @Override public Node2 getDelegate() { return wrapped; }
}
