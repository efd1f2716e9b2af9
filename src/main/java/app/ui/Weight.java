package app.ui;

import java.util.BitSet;

/**
 * The weight an environment gives an asset: a value, a percent per column, the environment bits it applies to,
 * a mode and whether it is fixed.
 */
public class Weight {
    private final double weight;
    private final int[] counts;
    private final BitSet bits;
    private final Mode2 mode;
    private final boolean fixed;

    public Weight(double weight, int[] counts, BitSet bits, Mode2 mode, boolean fixed) {
        this.weight = weight;
        this.counts = counts == null ? new int[0] : counts.clone();
        this.bits = bits == null ? new BitSet() : (BitSet) bits.clone();
        this.mode = mode;
        this.fixed = fixed;
    }

    public double getWeight() {
        return weight;
    }

    /** A copy of the percents per column index. */
    public int[] getCounts() {
        return counts.clone();
    }

    public int getPercent(Column column) {
        int i = column.getIndex();
        return i < counts.length ? counts[i] : 0;
    }

    public Mode2 getMode() {
        return mode;
    }

    public boolean isFixed() {
        return fixed;
    }

    /** True when this weight applies to at least one of the given bits. */
    public boolean intersects(BitSet selection) {
        return bits.intersects(selection);
    }

    /** True when this weight applies to every one of the given bits. */
    public boolean appliesTo(BitSet selection) {
        BitSet missing = (BitSet) selection.clone();
        missing.andNot(bits);
        return missing.isEmpty();
    }

    /**
     * Adds b to a. For a virtual asset b counts as a whole; otherwise only b's bits within the selection are taken,
     * and b adds nothing when none of them is selected. Null when both are null.
     */
    public static Weight merge(Weight a, Weight b, boolean virtual, BitSet selection) {
        if (b == null) {
            return a;
        }
        BitSet taken = (BitSet) b.bits.clone();
        if (!virtual && selection != null) {
            taken.and(selection);
            if (taken.isEmpty()) {
                return a;
            }
        }
        Weight part = new Weight(b.weight, b.counts, taken, b.mode, b.fixed);
        return combine(a, part);
    }

    /** The sum of both weights: values and percents added, bits joined, the higher mode; either may be null. */
    public static Weight combine(Weight a, Weight b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        int[] sum = new int[Math.max(a.counts.length, b.counts.length)];
        for (int i = 0; i < sum.length; i++) {
            sum[i] = (i < a.counts.length ? a.counts[i] : 0) + (i < b.counts.length ? b.counts[i] : 0);
        }
        BitSet joined = (BitSet) a.bits.clone();
        joined.or(b.bits);
        return new Weight(a.weight + b.weight, sum, joined, Mode2.merge(a.mode, b.mode), a.fixed || b.fixed);
    }
}
