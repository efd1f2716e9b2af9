package app.ui;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/** A set of {@link ElementKind}s, read from and shown as a list of kind codes ("PR,DR,IM"). */
public class AttributeSet implements Iterable<ElementKind> {

    private final EnumSet<ElementKind> kinds = EnumSet.noneOf(ElementKind.class);

    public AttributeSet() {
    }

    /** Parses a list of kind codes separated by commas, semicolons or blanks; unknown codes are skipped. */
    public AttributeSet(String codes) {
        if (codes == null) {
            return;
        }
        StringTokenizer st = new StringTokenizer(codes, ",; \t");
        while (st.hasMoreTokens()) {
            ElementKind k = ElementKind.parse(st.nextToken());
            if (k != null) {
                kinds.add(k);
            }
        }
    }

    public void add(ElementKind kind) {
        if (kind != null) {
            kinds.add(kind);
        }
    }

    public boolean isEmpty() {
        return kinds.isEmpty();
    }

    public boolean allows(ElementKind kind) {
        return kinds.contains(kind);
    }

    public boolean containsAny(ElementKind... wanted) {
        for (ElementKind k : wanted) {
            if (kinds.contains(k)) {
                return true;
            }
        }
        return false;
    }

    /** True if the set holds one of the given kinds. */
    public static boolean intersects(Set<ElementKind> wanted, AttributeSet set) {
        if (set == null || wanted == null) {
            return false;
        }
        for (ElementKind k : set.kinds) {
            if (wanted.contains(k)) {
                return true;
            }
        }
        return false;
    }

    public Set<ElementKind> getAlignments() {
        return Collections.unmodifiableSet(kinds);
    }

    @Override
    public Iterator<ElementKind> iterator() {
        return getAlignments().iterator();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AttributeSet && ((AttributeSet) o).kinds.equals(kinds);
    }

    @Override
    public int hashCode() {
        return kinds.hashCode();
    }

    /** The kind codes, separated by commas. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (ElementKind k : kinds) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(k.name());
        }
        return sb.toString();
    }
}
