package app.ui;

/** Reference values of a grid binding (layer, style, column, record), exported where they differ from the shown ones. */
public interface GridFormatter {
    NumberValue primary(Item2 layer, Config style, Column group, Record record);

    ColorLevel secondary(Item2 layer, Config style, Column group, Record record);

    NumberValue tertiary(Item2 layer, Config style, Column group, Record record);
}
