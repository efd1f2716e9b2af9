/*
 * Draws one stacked bar per series, with one segment per label, on a fixed 0 to 350 px scale. The
 * scale runs from the value series' first to last entry, with no logarithm. Segments stack upward
 * from the 400 px axis, and each column is 20 px wide and 42 px from the next.
 */
package app.ui;

import java.awt.Color;

public class StackedBarChart extends ChartBase {

    private double gap;
    private int w = 400;

    private static final int UNIT = (int)Math.round(16.18);
    private final ColumnLabels labels;
    private final SeriesList counts;
    private double lo;
    private double hi;
    private final double axis;

    public StackedBarChart(ReportRow report) {
        labels = report.getLabels();
        ValueSeries really = report.getSeries();
        counts = report.getColumns();
        gap = 42.0;
        w = round(60 + gap*really.entryCount());
        lo = really.getValue(0);
        hi = really.getValue(really.entryCount() - 1);
        axis = 400.0;
        drawSeries();
        drawAxes();
        drawYAxis();
    }

    private void drawAxes() {
        int n = counts.count();
        drawLine(2.0f, Color.black, 60 - 5, axis, 60 + gap*n + 5, axis);
        for (int i = 0 ; i < n ; i++) {
            double x = 60 + gap*i;
            drawLine(1.0f, Color.black, x + gap, axis - 5, x + gap, axis + 5);
            drawRotatedText(counts.get(i).getName(), 8, x, axis - 10, -Math.PI/2.0);
        }
    }

    private void drawYAxis() {
        drawLine(2.0f, Color.black, 60, 400 + 5, 60, 400 - 355);
        // Ticks mark only the two ends of the scale, without labels.
        drawLine(1.0f, Color.black, 60 - 5, 400 - 350, 60 + 5, 400 - 350);
        drawLine(1.0f, Color.black, 60 - 5, 400, 60 + 5, 400);
    }

    private void drawSeries() {
        for (int i = 0 ; i < counts.count() ; i++) {
            // A fresh ColorPicker per series restarts color picking for each stack.
            ColorPicker colors = new ColorPicker();
            Series data = counts.get(i);
            double x = 60 + gap*i + 20;
            double y = axis;
            for (int j = 0 ; j < labels.size() ; j++) {
                Color c = colors.nextColor();
                // Each value is divided by the label count before scaling, e.g. lo 0, hi 100, 4
                // labels and a value of 80 give 20 and a 70 px segment.
                double h = scaleToHeight(data.get(j)/(double)labels.size());
                drawBar(c, x, y - h, 20.0, h);
                y -= h;
            }
        }
    }

    // height in pixels, clamped to the 0..350 range of the axis
    private double scaleToHeight(double v) {
        if (v <= lo) return 0;
        if (v >= hi) return 350;
        return 350*((v - lo)/(hi - lo));
    }

    private int round(double x) {
        return (int)Math.round(x);
    }

}
