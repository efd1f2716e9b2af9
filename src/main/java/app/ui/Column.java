package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * One column (criterion) entry of the {@link CommandRegistry}: its configured name, the text shown for it,
 * a fixed id (its position when created, used in bit sets and id maps) and its current display index.
 */
public class Column {

    private final String name;
    private final String label;
    private final int id;
    private int index;
    private boolean flag;

    public Column(String name, String label, int index) {
        this.name = name == null ? "" : name;
        this.label = label;
        this.id = index;
        this.index = index;
    }

    // ---- static switches read by the loaders ----

    public static boolean isSingleRun() {
        return true;
    }

    public static boolean isSingleStep() {
        return false;
    }

    public static boolean isFlagged() {
        return false;
    }

    public static boolean isMarked() {
        return true;
    }

    // ---- identity ----

    public int getId() {
        return this.id;
    }

    public int getIndex() {
        return this.index;
    }

    public int index() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getParent() {
        return this.id;
    }

    /** A bit set holding only this column's id. */
    public BitSet bits() {
        BitSet bits = new BitSet();
        bits.set(this.id);
        return bits;
    }

    /** Sets whether the column is left out (the configuration's flag). */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isExcluded() {
        return this.flag;
    }

    // ---- names and texts ----

    public String getName() {
        return this.name;
    }

    public String name() {
        return this.name;
    }

    public String getKey() {
        return this.name;
    }

    /** The names the registry finds this column under: its name and, if different, its text. */
    public List<String> getNames() {
        List<String> names = new ArrayList<>();
        names.add(this.name);
        if (this.label != null && !this.label.isEmpty() && !this.label.equalsIgnoreCase(this.name)) {
            names.add(this.label);
        }
        return names;
    }

    public String getLabel() {
        return this.label == null || this.label.isEmpty() ? this.name : this.label;
    }

    public String getTitle() {
        return getLabel();
    }

    public String getHeading() {
        return getLabel();
    }

    public String getText() {
        return getLabel();
    }

    public String getDisplayName() {
        return getLabel();
    }

    public String getDescription() {
        return getLabel();
    }

    public String getToolTip() {
        return getLabel();
    }

    public String getTooltip() {
        return getToolTip();
    }

    public String getShortName() {
        return this.name;
    }

    public String getTag() {
        return this.name;
    }

    public String getFullName() {
        String text = getLabel();
        return text.equals(this.name) ? this.name : this.name + " - " + text;
    }

    @Override
    public String toString() {
        return getLabel();
    }
}
