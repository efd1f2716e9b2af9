/*
 * Draws a grouped bar chart with one group per label and one 12 px bar per series inside it,
 * against a y scale taken from the report's value series. The constructor fixes the scale and the
 * baseline first, because every bar and tick is placed through toPixelY. It then draws the bars,
 * the x axis and the y axis, in that order.
 */
package app.ui;

import java.awt.Color;

public class ScaleChart extends ChartBase {

    private double gap;
    private int w;
    private int lastExtent = 400;

    private static final int UNIT = (int)Math.round(16.18);
    private final ColumnLabels labels;
    private final ValueSeries really;
    private final SeriesList counts;
    private double lo;
    private double hi;
    private final int top;

    public ScaleChart(ReportRow report) {
        labels = report.getLabels();
        really = report.getSeries();
        counts = report.getColumns();
        // Each group holds one 14 px slot per series plus 20 px, e.g. 3 series give 62 px; with 5
        // labels the width is 60 + 310 = 370.
        gap = 20 + 14*counts.count();
        w = (int)Math.round(60 + gap*labels.size());
        lastExtent = w;
        lo = really.getValue(0);
        hi = really.getValue(really.entryCount() - 1);
        if (really.isHighlighted()) {
            lo = Math.log(lo);
            hi = Math.log(hi);
        }
        // The baseline y is the scale value at index report.getCount(); bars grow up or down from
        // it.
        top = toPixelY(really.getValue(report.getCount()));
        drawSeries();
        drawAxes();
        drawYAxis();
    }

    private void drawAxes() {
        drawLine(2.0f, Color.black, 60 - 5, top, 60 + gap*labels.size() + 5, top);
        for (int i = 0 ; i < labels.size() ; i++) {
            int x = round(60 + gap*i);
            drawLine(1.0f, Color.black, x + gap, top - 5, x + gap, top + 5);
            drawRotatedText(labels.getAltLabel(i), 8, x, top - 10, -Math.PI/2.0);
        }
    }

    private void drawYAxis() {
        drawLine(2.0f, Color.black, 60, 400 + 5, 60, 400 - 355);
        for (int i = 0 ; i < really.entryCount() ; i++) {
            int y = toPixelY(really.getValue(i));
            drawLine(1.0f, Color.black, 60 - 5, y, 60 + 5, y);
            drawText(really.getName(i), 4, 60 - 10, y);
        }
    }

    private void drawSeries() {
        for (int i = 0 ; i < counts.count() ; i++) {
            Series s = counts.get(i);
            Color c = s.getColor();
            drawBars(i, s, c);
        }
    }

    private void drawBars(int series, Series data, Color color) {
        for (int i = 0 ; i < labels.size() ; i++) {
            try {
                int x = round(60 + gap*i + 20 + 14*series);
                int y = toPixelY(data.get(i));
                // A bar starts at the value's y or at the baseline, whichever is higher on screen,
                // so its height is never negative; a bar that throws is skipped.
                if (y < top) drawBar(color, x, y, 12.0, top - y);
                else drawBar(color, x, top, 12.0, y - top);
            } catch (Exception e) {
            }
        }
    }

    // maps a value to a y pixel between 400 (lowest) and 50 (highest), logarithmic when highlighted
    private int toPixelY(double v) {
        if (really.isHighlighted()) {
            v = Math.log(v);
        }
        if (v <= lo) return 400;
        if (v >= hi) return 400 - 350;
        return round(400 - 350*((v - lo)/(hi - lo)));
    }

    private int round(double x) {
        return (int)Math.round(x);
    }

}
