/*
 * Draws one polyline per series across evenly spaced labels, scaled against the report's value
 * series. The constructor fixes the logarithmic or linear scale and the baseline. It then draws
 * the x axis, the y axis with its named ticks, and finally the lines.
 */
package app.ui;

import java.awt.Color;

public class SeriesLineChart extends ChartBase {

    private final ColumnLabels labels;
    private final ValueSeries really;
    private final SeriesList counts;
    private double lo;
    private double hi;
    private final int top;

    public SeriesLineChart(ReportRow report) {
        super();
        labels = report.getLabels();
        really = report.getSeries();
        counts = report.getColumns();
        lo = really.getValue(0);
        hi = really.getValue(really.entryCount() - 1);
        if (really.isHighlighted()) {
            lo = Math.log(lo);
            hi = Math.log(hi);
        }
        top = toPixelY(really.getValue(report.getCount()));
        drawAxes();
        drawYAxis();
        drawSeries();
    }

    private void drawAxes() {
        drawLine(2.0f, Color.black, 60 - 5, top, 60 + 40*(labels.size() + 1), top);
        for (int i = 0 ; i < labels.size() ; i++) {
            // Label i sits at x = 100 + 40i, the same x the series lines use for point i.
            int x = 60 + 40*(i + 1);
            drawLine(1.0f, Color.black, x, top - 5, x, top + 5);
            drawRotatedText(labels.getLabel(i), 4, x, top + 20, Math.PI/3.0*-1);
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
            drawLine(s, c);
        }
    }

    private void drawLine(Series data, Color color) {
        try {
            // Point 0 is at x 100 and each later point is 40 px further. x and y move on only
            // after a segment is drawn, and a failing first value draws nothing for this series.
            int x = 100;
            int y = toPixelY(data.get(0));
            for (int i = 1 ; i < labels.size() ; i++) {
                // a failing segment is skipped, the following ones are still drawn
                try {
                    int nx = x + 40;
                    int ny = toPixelY(data.get(i));
                    drawLine(3.0f, color, x, y, nx, ny);
                    x = nx;
                    y = ny;
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
    }

    private int toPixelY(double v) {
        if (really.isHighlighted()) {
            v = Math.log(v);
        }
        if (v <= lo) return 400;
        if (v >= hi) return 400 - 350;
        // Maps lo to 400 and hi to 50 linearly, e.g. lo 0, hi 100, v 25 gives 400 - 87.5, rounded
        // to 313. When lo equals hi every value hits a clamp, so the division is never reached.
        return (int)Math.round(400 - 350*((v - lo)/(hi - lo)));
    }

}
