package app.ui;

/** A whole percentage, as held in a cell or a position's dimension. */
public class Percent {

    /** No percentage set. */
    public static final Percent UNSET = new BlankLabelNode();

    /** The default dimension, zero. */
    public static final Percent DEFAULT = new ZeroLabelNode();

    private final int value;
    private final String label;

    Percent(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public static Percent of(int value) {
        return new Percent(value, null);
    }

    public int getValue() {
        return value;
    }

    /** The given amount taken at this percentage. */
    public double applyTo(double amount) {
        return amount * value / 100.0;
    }

    public String formatIndex(int index) {
        return toString();
    }

    @Override
    public String toString() {
        return label != null ? label : value + "%";
    }
}
