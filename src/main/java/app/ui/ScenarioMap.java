package app.ui;

import java.util.HashMap;
import java.util.Map;

/** Values an allocation takes for single records in place of the computed ones. */
class ScenarioMap {
    private final Map<Record, Cell> cells = new HashMap<>();

    /** The overriding values for the record, or null when it keeps its computed ones. */
    Cell getCell(Record record) {
        return cells.get(record);
    }

    /** The rate, amount, rate value and scaled amount put in for one record. */
    static final class Cell {
        final ScaleFactor rate;
        final NumberValue amount;
        final Limits limits;
        final NumberValue scaledAmount;

        Cell(ScaleFactor rate, NumberValue amount, Limits limits, NumberValue scaledAmount) {
            this.rate = rate;
            this.amount = amount;
            this.limits = limits;
            this.scaledAmount = scaledAmount;
        }
    }
}
