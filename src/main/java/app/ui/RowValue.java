/*
 * Holds, for one row, its item, asset, value, color level and total in public final fields that
 * the constructor sets once.
 */
package app.ui;

/** One row's item, format, value, color level and total. */
public class RowValue {

    public final Item2 item;
    public final Asset asset;
    public final NumberValue value;
    public final ColorLevel level;
    public final NumberValue total;

    public RowValue(Item2 item, Asset asset, NumberValue value, ColorLevel level, NumberValue total) {
        this.item = item;
        this.asset = asset;
        this.value = value;
        this.level = level;
        this.total = total;
    }
}
