/*
 * Draws a bubble grid during construction, with one column per label and one row per series. Each
 * cell holds a square in the series colour whose area grows with its value, and a legend row of
 * the scale entries follows. The bounds come from the first and last entries of the scale series.
 * When that series is highlighted, the bounds and every value are compared on a log scale.
 */
package app.ui;

import java.awt.Color;

/** Bubble grid: a column per label, a row per series, each value a square whose area grows with it. */
public class BubbleRenderer extends ChartBase {
    private static final double LEFT = 150.0D;
    private static final double TOP = 150.0D;
    private static final double CELL = 36.0D;
    private final ColumnLabels labels;
    private final ValueSeries scale;
    private final SeriesList series;
    private double minValue;
    private double maxValue;

    public BubbleRenderer(ReportRow report) {
        this.labels = report.getLabels();
        this.scale = report.getSeries();
        this.series = report.getColumns();
        // Treats the scale entries as ascending, taking the first as the minimum and the last as
        // the maximum.
        this.minValue = this.scale.getValue(0);
        this.maxValue = this.scale.getValue(this.scale.entryCount() - 1);
        // In highlighted mode the bounds are logged once here and toFraction logs each value, so
        // both sides are on the same scale.
        if (this.scale.isHighlighted()) {
            this.minValue = Math.log(this.minValue);
            this.maxValue = Math.log(this.maxValue);
        }
        drawGrid();
        for (int i = 0; i < this.series.count(); i++) {
            Series s = this.series.get(i);
            drawRow(i, s, s.getColor());
        }
        drawScale();
    }

    private void drawGrid() {
        int columns = this.labels.size();
        int rows = this.series.count();
        // With 3 labels and 2 series the grid spans x 150..258 and y 150..222; the <= loops draw
        // columns+1 and rows+1 lines, which closes the border.
        double right = LEFT + CELL * columns;
        double bottom = TOP + CELL * rows;
        for (int j = 0; j <= columns; j++) {
            drawLine(1.0D, Color.LIGHT_GRAY, LEFT + CELL * j, TOP, LEFT + CELL * j, bottom);
        }
        for (int i = 0; i <= rows; i++) {
            drawLine(1.0D, Color.LIGHT_GRAY, LEFT, TOP + CELL * i, right, TOP + CELL * i);
        }
        for (int j = 0; j < columns; j++) {
            // Column labels are rotated by -π/2 and placed 10 px above the grid, centred on each
            // column.
            drawRotatedText(this.labels.getAltLabel(j), 7, LEFT + CELL * (j + 0.5D), TOP - 10.0D, -Math.PI / 2.0D);
        }
        for (int i = 0; i < rows; i++) {
            drawText(this.series.get(i).getName(), 3, LEFT - 10.0D, TOP + CELL * (i + 0.5D));
        }
    }

    private void drawRow(int row, Series s, Color color) {
        double centerY = TOP + CELL * (row + 0.5D);
        for (int j = 0; j < this.labels.size(); j++) {
            // A value that fails to read or draw only leaves its own cell empty, and the rest of
            // the row still draws.
            try {
                drawBubble(color, LEFT + CELL * (j + 0.5D), centerY, s.get(j));
            } catch (Exception ignored) {
                // values that cannot be drawn are skipped
            }
        }
    }

    private void drawScale() {
        // The grid ends at TOP + CELL*rows, so adding 1.5 cells centres the legend one empty cell
        // below the grid.
        double y = TOP + CELL * (this.series.count() + 1.5D);
        for (int i = 0; i < this.scale.entryCount(); i++) {
            // Legend bubbles use every other column, with centres at 0.5, 2.5 and 4.5 cells,
            // leaving room for each name beneath.
            double x = LEFT + CELL * (2 * i + 0.5D);
            drawBubble(Color.GRAY, x, y, this.scale.getValue(i));
            drawText(this.scale.getName(i), 1, x, y + CELL / 2.0D);
        }
    }

    private void drawBubble(Color color, double centerX, double centerY, double value) {
        // Area follows the fraction because the side is 32 times its square root: a fraction of
        // 0.25 gives a 16 px square, and a zero side draws nothing.
        double side = (CELL - 4.0D) * Math.sqrt(toFraction(value));
        if (side > 0.0D) {
            fillBar(color, centerX - side / 2.0D, centerY - side / 2.0D, side, side);
        }
    }

    /**
     * Clamps the value to 0..1 against the stored bounds; with bounds 10 and 20, a value of 15
     * gives 0.5 and a value of 25 gives 1.
     */
    private double toFraction(double value) {
        if (this.scale.isHighlighted()) {
            value = Math.log(value);
        }
        if (value <= this.minValue) {
            return 0.0D;
        }
        if (value >= this.maxValue) {
            return 1.0D;
        }
        return (value - this.minValue) / (this.maxValue - this.minValue);
    }
}
