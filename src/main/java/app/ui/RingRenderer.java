/*
 * Draws the whole chart in its constructor: one ring per series, each further out than the last,
 * then a legend to the right. Each ring's values are cleaned to finite non-negative numbers and
 * split into arcs in label order, each taking its share of the full circle. Rings and the legend
 * each take colours from their own new ColorPicker in label order.
 */
package app.ui;

import java.awt.Color;

/** Ring chart: a ring per series, split into a coloured arc per label sized by its share of the series' sum. */
public class RingRenderer extends ChartBase {
    private static final double CENTER = 300.0D;
    private static final double INNER = 60.0D;
    private static final double RING_WIDTH = 24.0D;
    private static final double PEN = 4.0D;
    private static final double RING_GAP = 30.0D;
    /**
     * Arc resolution of two degrees: a full circle takes 180 segments.
     */
    private static final double STEP = Math.PI / 90.0D;
    private final ColumnLabels labels;
    private final SeriesList series;

    public RingRenderer(ReportRow report) {
        this.labels = report.getLabels();
        this.series = report.getColumns();
        for (int i = 0; i < this.series.count(); i++) {
            drawRing(i, this.series.get(i));
        }
        drawLegend();
    }

    private void drawRing(int index, Series s) {
        // Ring 0 sits at radius 60, ring 2 at 120.
        double radius = INNER + RING_GAP * index;
        int n = this.labels.size();
        double[] values = new double[n];
        double sum = 0.0D;
        for (int j = 0; j < n; j++) {
            try {
                // Negatives become zero, and a value the series cannot supply counts as zero.
                values[j] = Math.max(0.0D, s.get(j));
            } catch (Exception ignored) {
                values[j] = 0.0D;
            }
            if (Double.isNaN(values[j]) || Double.isInfinite(values[j])) {
                values[j] = 0.0D;
            }
            sum += values[j];
        }
        drawText(s.getName(), 3, CENTER - 5.0D, CENTER - radius);
        // A ring with nothing to share out is drawn as a plain grey circle.
        if (sum <= 0.0D) {
            drawArc(Color.LIGHT_GRAY, radius, 0.0D, 2.0D * Math.PI);
            return;
        }
        ColorPicker colors = new ColorPicker();
        double start = 0.0D;
        for (int j = 0; j < n; j++) {
            Color c = colors.nextColor();
            // Values 1 and 3 give extents of π/2 and 3π/2; a colour is still taken for a zero
            // value, so each label keeps its place in the sequence.
            double extent = 2.0D * Math.PI * values[j] / sum;
            if (extent > 0.0D) {
                drawArc(c, radius, start, extent);
            }
            start += extent;
        }
    }

    /** An arc of the ring around the radius, angles clockwise from the top, as thin concentric polylines. */
    private void drawArc(Color color, double radius, double start, double extent) {
        // A quarter circle needs about 45 steps; at least one step is drawn.
        int steps = Math.max(1, (int) Math.ceil(extent / STEP));
        double step = extent / steps;
        // Offsets of −10, −6, −2, 2, 6 and 10 around the radius give six 4-pixel strokes filling
        // the 24-pixel ring.
        for (double r = radius - (RING_WIDTH - PEN) / 2.0D; r <= radius + (RING_WIDTH - PEN) / 2.0D; r += PEN) {
            for (int k = 0; k < steps; k++) {
                // Subtracting π/2 starts at the top; with screen y growing downwards, growing
                // angles run clockwise.
                double a1 = start + step * k - Math.PI / 2.0D;
                double a2 = a1 + step;
                drawLine(PEN, color, CENTER + r * Math.cos(a1), CENTER + r * Math.sin(a1),
                        CENTER + r * Math.cos(a2), CENTER + r * Math.sin(a2));
            }
        }
    }

    private void drawLegend() {
        // Placed 40 pixels beyond the radius a further ring would take, clear of the outermost
        // ring.
        double left = CENTER + INNER + RING_GAP * this.series.count() + 40.0D;
        double top = CENTER - INNER - RING_GAP * this.series.count();
        ColorPicker colors = new ColorPicker();
        for (int j = 0; j < this.labels.size(); j++) {
            double y = top + 20.0D * j;
            fillBar(colors.nextColor(), left, y, 12.0D, 12.0D);
            drawText(this.labels.getAltLabel(j), 7, left + 18.0D, y + 6.0D);
        }
    }
}
