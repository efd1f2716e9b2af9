package app.ui;

// The effect of one unit instance on one column: the unit's definition is worth its value in the column,
// the unit takes away `level` percent of it (the bounds), at the unit's rate (speed). The colour level
// follows from amount and rate, the span is amount times rate.
public class Cell {
    private final UnitInstance unit;
    private final Column column;
    private final int level;
    private final AppContext context;
    private final ScaleFactor rate;
    private final NumberValue bounds;
    private final ColorLevel color;
    private final NumberValue span;

    public Cell(UnitInstance unit, Column column, int level) {
        this.unit = unit;
        this.column = column;
        this.level = level;
        this.context = unit.getDefinition().project;
        this.rate = ScaleFactor.of(unit.getSpeed());
        double amount = unit.getDefinition().getStyleValue(column).getDoubleValue() * level / 100.0;
        if (amount <= 0.0 || rate.getValue() <= 0.0) {
            this.bounds = amount <= 0.0 ? NumberValue.zero() : NumberValue.fromDouble(context, amount);
            this.color = ColorLevel.NONE;
            this.span = NumberValue.zero();
        } else {
            this.bounds = NumberValue.fromDouble(context, amount);
            this.color = Limits.levelFor(amount, rate);
            this.span = NumberValue.fromDouble(context, amount * rate.getValue());
        }
    }

    // The unit's variant: what causes the effect.
    public Chapter getSource() {
        return unit.getVariant();
    }

    // The column the effect is valued in.
    public Column getColumn() {
        return column;
    }

    // The definition the effect falls on.
    public Item2 getItem() {
        return unit.getDefinition();
    }

    // A unit has one rate for every record, so the values are the same with or without a record.
    public NumberValue getBoundsFor(Record record) {
        return bounds;
    }

    public ColorLevel getColorFor(Record record) {
        return color;
    }

    public NumberValue getSpanFor(Record record) {
        return span;
    }

    public NumberValue getImpact(Record record) {
        return getBoundsFor(record);
    }

    public ColorLevel getLevel(Record record) {
        return getColorFor(record);
    }

    public NumberValue getRisk(Record record) {
        return getSpanFor(record);
    }

    @Override
    public String toString() {
        return unit + " / " + column + ": " + level + "%";
    }
}
