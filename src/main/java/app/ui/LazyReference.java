/*
 * A node that stands in for another node, which it finds by name in the registry's node tree on
 * first use. resolveTarget performs the lookup, caches the found node and links this reference to
 * it. Most overrides then forward to that node, and return a neutral value (false, empty list, "",
 * null or 0.0) while no target can be found. Child insertion, addition and removal only log a
 * message, and setExtra ignores its argument. writeTo emits this node's own name as a single
 * attribute and nothing of the target's content.
 */
package app.ui;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

public class LazyReference extends Node2 {
    /**
     * Name passed to getOrCreateNode on each lookup; fixed at construction.
     */
    private final String targetName;
    /**
     * Cached target. It stays null while lookups return null, so an unresolved reference queries
     * the tree again on every call.
     */
    private Node2 resolved;
    /**
     * Five-entry table filled by the static block: index 1 is the default attribute name, index 4
     * the display prefix, and 0, 2 and 3 the texts logged for rejected child edits.
     */
    private static final String[] keys;

    public LazyReference(String name, String target) {
        super(name);
        targetName = target;
    }

    /**
     * Returns the cached target, or performs the lookup when none is cached yet; the result may be
     * null.
     */
    public Node2 resolveTarget() {
        if (resolved == null) {
            resolved = Registry.getNodeTree().getOrCreateNode(targetName);
            if (resolved != null) {
                // Runs once per reference in practice, because resolved is non-null afterwards and
                // the branch is skipped.
                resolved.link(this);
            }
        }
        return resolved;
    }

    @Override
    public String toString() {
        if (resolveTarget() == null)
            return super.toString();
        // Both resolveTarget calls return the same cached node here, so the tree is queried at
        // most once per toString.
        return keys[4] + resolveTarget();
    }

    @Override
    public void writeTo(XmlStreamWriter out, String tag) {
        // A null tag falls back to the table's default attribute name; the value written is
        // getName(), not targetName.
        String tagName = (tag != null) ? tag : keys[1];
        out.attribute(tagName, getName());
    }

    @Override
    public boolean hasChildren() {
        if (resolveTarget() == null)
            return false;
        return resolveTarget().hasChildren();
    }

    @Override
    public List<Node2> getChildren() {
        if (resolveTarget() == null)
            return Collections.emptyList();
        // Hands back whatever list the target returns, so callers see the target's children rather
        // than a list owned by this reference.
        return resolveTarget().getChildren();
    }

    @Override
    public String getDisplayName() {
        if (resolveTarget() == null)
            return "";
        return resolveTarget().getDisplayName();
    }

    @Override
    public String getDescription() {
        if (resolveTarget() == null)
            return null;
        return resolveTarget().getDescription();
    }

    @Override
    public BufferPool getDefinition() {
        if (resolveTarget() == null)
            return null;
        return resolveTarget().getDefinition();
    }

    @Override
    public double scale(double base, Context ctx) {
        // An unresolved reference scales every base to 0.0, whatever the context.
        if (resolveTarget() == null)
            return 0.0;
        return resolveTarget().scale(base, ctx);
    }

    @Override
    public boolean accepts(Asset asset) {
        if (resolveTarget() == null)
            return false;
        return resolveTarget().accepts(asset);
    }

    /**
     * Structure edits are refused: each only logs, so the children seen through getChildren change
     * only when the target changes.
     */
    @Override public void insertChild(int index, Node2 child) { Log.log(keys[3]); }
    @Override public void addChild(Node2 child) { Log.log(keys[2]); }
    @Override public void removeChild(Node2 child) { Log.log(keys[0]); }

    @Override
    public Icon getIcon() {
        // No null check here: an unresolved target raises a NullPointerException that the catch
        // turns into a null icon, as it does for any exception thrown by the target's getIcon.
        try {
            return resolveTarget().getIcon();
        } catch (Exception err) {
            return null;
        }
    }

    @Override
    public void setProperty(GroupNode root, ItemSet set) {
        if (resolveTarget() == null)
            return;
        resolveTarget().setProperty(root, set);
    }

    @Override
    public Criterion getExtra() {
        if (resolveTarget() == null)
            return null;
        return resolveTarget().getExtra();
    }

    @Override
    public void setExtra(Criterion given) { }

    @Override
    public boolean matches(SelectionTracker2 tracker, Context ctx) {
        if (resolveTarget() == null)
            return false;
        return resolveTarget().matches(tracker, ctx);
    }

    @Override
    public Double getScore() {
        // A score set on this reference wins over the target's. For example, an own score of 2.5
        // returns 2.5 even when the target holds 7.0, and with no own score the target's 7.0 is
        // returned.
        if (super.getScore() != null)
            return super.getScore();
        if (resolveTarget() == null)
            return null;
        return resolveTarget().getScore();
    }

    // Decodes the string table used by this class.
    static {
        // Fills the five slots and assigns the result to keys before any instance method can run.
        String[] d = new String[5];
        int n = 0;
        String s = "";
        int l = "".length();
        char c = '\u001a';
        int i = -1;
        outer: while (true) {
            if (s.isEmpty()) { keys = d; break; }
            int seed = 92;
            i++;
            String seg = s.substring(i, i + c);
            int state = -1;
            while (true) {
                int branch = state;
                int branchCopy = state;
                char[] chars = seg.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                int limit = charCount;
                char[] buf = chars;
                int seedCopy = seed;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int limitCopy = limit;
                        char[] bufCopy = buf;
                        int seedAlias = seedCopy;
                        limit = limitCopy;
                        if (limitCopy <= pos) {
                            String value = new String(buf).intern();
                            int limitAlias = limit;
                            switch (branch) {
                                case 0:
                                    d[n++] = value;
                                    if ((i += c) < l) {
                                        c = s.charAt(i);
                                        break;
                                    }
                                    keys = d;
                                    break outer;
                                default:
                                    d[n++] = value;
                                    if ((i += c) < l) {
                                        c = s.charAt(i);
                                        continue outer;
                                    }
                                    s = "";
                                    l = "".length();
                                    c = '\u0016';
                                    i = -1;
                                    break;
                            }
                            seed = 23;
                            i++;
                            seg = s.substring(i, i + c);
                            state = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int xorSeed = seedCopy;
                    char[] dest = buf;
                    int index = pos;
                    while (true) {
                        char[] out = dest;
                        int at = index;
                        int key = xorSeed;
                        char ch = dest[index];
                        int mask;
                        switch (pos % 7) {
                            case 0:
                                mask = 99;
                                break;
                            case 1:
                                mask = 9;
                                break;
                            case 2:
                                mask = 12;
                                break;
                            case 3:
                                mask = 42;
                                break;
                            case 4:
                                mask = 52;
                                break;
                            case 5:
                                mask = 55;
                                break;
                            default:
                                mask = 21;
                                break;
                        }
                        out[at] = (char) (ch ^ (key ^ mask));
                        pos++;
                        if (seedCopy != 0) {
                            pending = 1;
                            break;
                        }
                        xorSeed = seedCopy;
                        dest = buf;
                        index = seedCopy;
                    }
                }
            }
        }
    }
}
