package app.ui;

/**
 * An inclusive range of whole numbers, written "a", "a-b", "-b" (no lower bound) or "a-" (no upper bound).
 */
public class Match {
    /** Lower bound used when none is given. */
    public static final int MIN = -99;
    /** Upper bound used when none is given. */
    public static final int MAX = 100;

    private final int low;
    private final int high;

    public Match(int low, int high) {
        this.low = low;
        this.high = high;
    }

    public Match(String text) {
        String s = text.trim();
        int dash = s.indexOf('-', 1);
        if (s.startsWith("-")) {
            low = MIN;
            high = Integer.parseInt(s.substring(1).trim());
        } else if (dash < 0) {
            low = Integer.parseInt(s);
            high = low;
        } else {
            low = Integer.parseInt(s.substring(0, dash).trim());
            String rest = s.substring(dash + 1).trim();
            high = rest.isEmpty() ? MAX : Integer.parseInt(rest);
        }
    }

    public boolean accepts(int value) {
        return value >= low && value <= high;
    }

    /** 0 inside the range, else the signed distance to the nearer bound (negative below, positive above). */
    public int scoreFor(int value) {
        if (value < low) {
            return value - low;
        }
        if (value > high) {
            return value - high;
        }
        return 0;
    }

    /** The given index moved into the range. */
    public int resolveIndex(int index) {
        return Math.max(low, Math.min(high, index));
    }

    @Override
    public String toString() {
        if (low == high) {
            return String.valueOf(low);
        }
        if (low == MIN) {
            return "-" + high;
        }
        if (high == MAX) {
            return low + "-";
        }
        return low + "-" + high;
    }
}
