/*
 * A ScaleFactor that holds one constant value. Its text uses the compact number form of mode 2.
 * index() snaps the value to a grid column once and caches the result.
 */
package app.ui;

public class FixedScale extends ScaleFactor {
    private final double amount;
    private int cachedIndex;

    FixedScale(final double amount) {
        // -1 means the index has not been computed yet. For example, an amount of 2.0 later caches
        // index 2, because 2.0 is below the 3.16 midpoint between 1 and 10.
        this.cachedIndex = -1;
        this.amount = amount;
    }

    @Override
    public double getValue() {
        return this.amount;
    }

    @Override
    public String toText() {
        return this.format(2);
    }

    @Override
    public void write(final StructuredWriter out, final int modeIndex) {
        // Mode 2 stores the raw number. Other modes store the grid label text, with a decimal
        // separator added by formatWithDecimal.
        if (modeIndex == 2) {
            out.writeDouble(this.amount);
            return;
        }
        out.writeString(this.formatWithDecimal(modeIndex));
    }

    @Override
    public int index() {
        if (this.cachedIndex < 0) {
            this.cachedIndex = ScaleFactor.indexOf(this.amount);
        }
        return this.cachedIndex;
    }

    @Override
    public String toString() {
        return this.format(2);
    }
}
