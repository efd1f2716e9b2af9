package app.ui;

/**
 * Maturity verdict of an item: the levels L0 to L5, plus ANY (not set), NA (not applicable),
 * NS (not significant) and UNK (unknown).
 */
public enum Verdict {

    ANY(-1),
    L0(0),
    L1(1),
    L2(2),
    L3(3),
    L4(4),
    L5(5),
    NA(6),
    NS(7),
    UNK(8);

    /** The maturity levels L0 to L5, in ascending order. */
    public static final Verdict[] MATURITY_05 = {L0, L1, L2, L3, L4, L5};

    private final int code;

    Verdict(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }

    public String getCode() {
        return String.valueOf(code);
    }

    public int getRank() {
        return code;
    }

    public int getOrdinal() {
        return ordinal();
    }

    /** @return true for the maturity levels L0 to L5 */
    public boolean isLevel() {
        return code >= 0 && code <= 5;
    }

    /** @return the weight of a level in [0, 1], or -1 for verdicts without a level */
    public float weight() {
        return isLevel() ? code / 5.0f : -1.0f;
    }

    public float getWeight() {
        return weight();
    }

    public float getScore() {
        return weight();
    }

    public float getValue() {
        return weight();
    }

    public float getLeafWeight() {
        return weight();
    }

    public String text() {
        return this == ANY ? "" : name();
    }

    public String getText() {
        return text();
    }

    public String getLabel() {
        return text();
    }

    public String label() {
        return text();
    }

    /** @return the form written to files, read back by {@link #parse(String)} */
    public String asString() {
        return isLevel() ? String.valueOf(code) : name();
    }

    @Override
    public String toString() {
        return text();
    }

    public boolean isUnset() {
        return this == ANY;
    }

    public boolean isNotApplicable() {
        return this == NA;
    }

    public boolean isUnknown() {
        return this == UNK;
    }

    public boolean isPending() {
        return this == UNK;
    }

    public boolean isPlaceholder() {
        return this == UNK;
    }

    public boolean isIgnored() {
        return this == NS;
    }

    public boolean isFlagged() {
        return this == NS;
    }

    public boolean isSkipped() {
        return this == NA;
    }

    public boolean isDecisive() {
        return this == NA;
    }

    public boolean isPartial() {
        return isLevel() && this != L5;
    }

    public static boolean isUnset(Verdict v) {
        return v == null || v == ANY;
    }

    public static boolean isDefault(Verdict v) {
        return isUnset(v);
    }

    public static boolean isEmpty(Verdict v) {
        return isUnset(v);
    }

    public static boolean isNone(Verdict v) {
        return isUnset(v);
    }

    public static boolean isCountable(Verdict v) {
        return isUnset(v);
    }

    public static boolean isUnknown(Verdict v) {
        return v == UNK;
    }

    public static boolean isBlocked(Verdict v) {
        return v == NA;
    }

    public static boolean isResolved(Verdict v) {
        return v != null && v.isLevel();
    }

    public static boolean isPositive(Verdict v) {
        return v != null && v.isLevel() && v.code > 0;
    }

    public static Verdict fromCode(int code) {
        for (Verdict v : values()) {
            if (v.code == code) {
                return v;
            }
        }
        return ANY;
    }

    public static Verdict fromCode(double code) {
        return fromCode((int) Math.round(code));
    }

    public static Verdict of(double level) {
        return fromCode(level);
    }

    /** @return the level whose weight is nearest to the given score in [0, 1] */
    public static Verdict fromScore(double score) {
        if (score < 0) {
            return ANY;
        }
        Verdict best = L0;
        for (Verdict v : MATURITY_05) {
            if (Math.abs(v.weight() - score) < Math.abs(best.weight() - score)) {
                best = v;
            }
        }
        return best;
    }

    public static Verdict fromName(String name) {
        if (name == null) {
            return ANY;
        }
        for (Verdict v : values()) {
            if (v.name().equalsIgnoreCase(name.trim())) {
                return v;
            }
        }
        return ANY;
    }

    /** Reads a verdict written by {@link #asString()}, its name or its level number. */
    public static Verdict parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return ANY;
        }
        String s = text.trim();
        for (Verdict v : values()) {
            if (v.name().equalsIgnoreCase(s)) {
                return v;
            }
        }
        try {
            return of(Double.parseDouble(s));
        } catch (NumberFormatException e) {
            return ANY;
        }
    }

    /** Lower of two verdicts; null gives the other one. */
    public static Verdict min(Verdict a, Verdict b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        return a.compareTo(b) <= 0 ? a : b;
    }

    /** Higher of two verdicts; null gives the other one. */
    public static Verdict max(Verdict a, Verdict b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        return a.compareTo(b) >= 0 ? a : b;
    }

    /**
     * Combines two verdicts: an unset one gives the other, UNK wins, NA gives way to the other one, and of two levels
     * the lower one is kept.
     */
    public static Verdict combine(Verdict a, Verdict b) {
        if (isUnset(a)) {
            return b == null ? ANY : b;
        }
        if (isUnset(b)) {
            return a;
        }
        if (a == UNK || b == UNK) {
            return UNK;
        }
        if (a == NA) {
            return b;
        }
        if (b == NA) {
            return a;
        }
        if (a == NS) {
            return b;
        }
        if (b == NS) {
            return a;
        }
        return min(a, b);
    }

    /** @return the label of the verdict, with its share of the project's highest level for the levels in use */
    public String describe(AppContext context) {
        int top = context.getModeState().count();
        if (!isLevel() || code > top || top <= 0) {
            return text();
        }
        return text() + " (" + Math.round(100.0 * code / top) + "%)";
    }
}
