package app.ui;

/** Reference values of a valued position (holder, layer, style, account, record), exported where they differ from the shown ones. */
public interface EdgeFormatter {
    NumberValue primary(Item2 holder, Item2 layer, Config style, Column account, Record record);

    ColorLevel secondary(Item2 holder, Item2 layer, Config style, Column account, Record record);

    NumberValue tertiary(Item2 holder, Item2 layer, Config style, Column account, Record record);
}
