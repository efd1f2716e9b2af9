/*
 * Holds an amount with a tier level and an AppContext. The label is formatted compactly once, at
 * construction. toString reports the level's name through TierTable instead of the amount.
 */
package app.ui;

public class Denomination {

    final AppContext unit;

    final double amount;

    final int level;

    private final String label;

    public Denomination(AppContext unit, int level, double amount) {
        this.unit = unit;
        this.level = level;
        final int precision = NumberValue.getDefaultPrecision();
        this.amount = amount;
        label = NumberFormatter.formatCompact(amount);
        if (precision != 0) {
            Messages.guard(new int[2]);
        }
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return TierTable.label(level);
    }

}
