package app.ui;

/**
 * The value of one cell: either a whole percentage ({@link Percent}) or an amount ({@link NumberValue}).
 */
public class CellValue {

    /** A cell without a value. */
    public static final CellValue EMPTY = new CellValue(Percent.UNSET);

    /** The default dimension. */
    public static final CellValue DEFAULT = new CellValue(Percent.DEFAULT);

    /** Zero percent, the start of a merge. */
    public static final CellValue ZERO = new CellValue(Percent.of(0));

    private final Percent percent;
    private final NumberValue value;

    public CellValue(NumberValue value) {
        this.percent = null;
        this.value = value;
    }

    private CellValue(Percent percent) {
        this.percent = percent;
        this.value = null;
    }

    public static CellValue of(Percent percent) {
        return new CellValue(percent);
    }

    public static CellValue of(int percent) {
        return new CellValue(Percent.of(percent));
    }

    public static CellValue fromPercent(Percent percent) {
        return of(percent);
    }

    public static CellValue fromInt(int percent) {
        return of(percent);
    }

    // ---- access ----

    public Percent percent() {
        return this.percent;
    }

    public Percent getPercent() {
        return this.percent;
    }

    public Percent getEntry() {
        return this.percent;
    }

    public NumberValue aggregate() {
        return this.value;
    }

    public NumberValue getValue() {
        return this.value;
    }

    /** The amount, or the percentage when there is no amount. */
    public Object getRaw() {
        return this.value != null ? this.value : this.percent;
    }

    // ---- combining ----

    /** The larger of two values: an amount wins over a percentage; null counts as missing. */
    public static CellValue merge(CellValue first, CellValue second) {
        if (first == null) return second;
        if (second == null) return first;
        NumberValue a = first.value;
        NumberValue b = second.value;
        if (a != null) {
            return b != null && b.getDoubleValue() > a.getDoubleValue() ? second : first;
        }
        if (b != null) return second;
        int pa = first.percent == null ? 0 : first.percent.getValue();
        int pb = second.percent == null ? 0 : second.percent.getValue();
        return pb > pa ? second : first;
    }

    /**
     * The sum of two percentages; null counts as missing. Amounts are not added here (that needs the session's
     * denominations): with an amount on either side the larger value is kept, as in {@link #merge}.
     */
    public static CellValue sum(CellValue first, CellValue second) {
        if (first == null) return second;
        if (second == null) return first;
        if (first.value == null && second.value == null) {
            int pa = first.percent == null ? 0 : Math.max(0, first.percent.getValue());
            int pb = second.percent == null ? 0 : Math.max(0, second.percent.getValue());
            return of(pa + pb);
        }
        return merge(first, second);
    }

    @Override
    public String toString() {
        Object raw = getRaw();
        return raw == null ? "" : raw.toString();
    }
}
