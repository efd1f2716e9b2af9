package app.ui;

import java.awt.Color;

/**
 * One column of a report table row: the text style of its cells and an optional fill colour.
 */
public class ColorStop {
    final ColumnKind shape;
    Color fillColor;

    public ColorStop(ColumnKind shape) {
        this.shape = shape;
    }
}
