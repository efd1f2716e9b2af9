package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An ordered mode (level) of valuation. Every mode has an index that orders it among the others; modes that carry
 * a name are kept in a shared list so they can be found again by name or index.
 */
public class Mode2 implements Comparable<Mode2> {

    private static final List<Mode2> known = new ArrayList<Mode2>();

    /** No mode. */
    public static final Mode2 NONE = new EmptyItem(-1);

    /** The mode used where none was chosen. */
    public static final Mode2 DEFAULT = new Mode2(0, "default");

    /** The sum over all modes. */
    public static final Mode2 TOTAL = new Mode2(Integer.MAX_VALUE, "total");

    private final int index;
    private final String name;
    private boolean flag = true;

    public Mode2(int index) {
        this(index, null);
    }

    public Mode2(int index, String name) {
        this.index = index;
        this.name = name;
        if (name != null) {
            synchronized (known) {
                known.add(this);
            }
        }
    }

    /** @return the modes known by name, ordered by index */
    public static List<Mode2> values() {
        synchronized (known) {
            List<Mode2> copy = new ArrayList<Mode2>(known);
            Collections.sort(copy);
            return copy;
        }
    }

    /** @return the mode of that name (case ignored), or null */
    public static Mode2 parse(String name) {
        if (name == null) {
            return null;
        }
        String key = name.trim();
        for (Mode2 mode : values()) {
            if (mode.getName().equalsIgnoreCase(key)) {
                return mode;
            }
        }
        return null;
    }

    public static Mode2 forName(String name) {
        return parse(name);
    }

    public static Mode2 fromName(String name) {
        return parse(name);
    }

    /** @return the mode with that index, or null */
    public static Mode2 fromId(int id) {
        for (Mode2 mode : values()) {
            if (mode.index == id) {
                return mode;
            }
        }
        return null;
    }

    /** @return the higher of two modes; null gives the other one */
    public static Mode2 merge(Mode2 a, Mode2 b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        return a.index >= b.index ? a : b;
    }

    public static Mode2 combine(Mode2 a, Mode2 b) {
        return merge(a, b);
    }

    public int index() {
        return index;
    }

    public int getIndex() {
        return index;
    }

    public int getLevel() {
        return index;
    }

    public int getValue() {
        return index;
    }

    /** @return the number of levels up to this mode (0 for {@link #NONE}) */
    public int count() {
        return (int) Math.min(Integer.MAX_VALUE, Math.max(0L, (long) index + 1));
    }

    public String getName() {
        return name != null ? name : toString();
    }

    public String getText() {
        return getName();
    }

    public String getTitle() {
        return getName();
    }

    public String getHeading() {
        return getName();
    }

    public String getDisplayName() {
        return getName();
    }

    public String describe() {
        return getName();
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isActive() {
        return flag;
    }

    public boolean isVisible() {
        return flag;
    }

    public boolean isDetailed() {
        return flag && this != TOTAL && this != NONE;
    }

    public void writeXml(XmlStreamWriter out) {
        out.startElement("mode");
        out.attribute("name", getName());
        out.attribute("active", flag);
        out.endElement();
    }

    @Override
    public int compareTo(Mode2 o) {
        return Integer.compare(index, o.index);
    }

    @Override
    public String toString() {
        return name == null ? "" : name;
    }
}
