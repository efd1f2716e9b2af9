/*
 * Draws the whole radar chart from the constructor. It reads labels, scale and series from the
 * report, fixes the value range from the first and last scale entries, and then draws rings,
 * spokes and one outline per series, in that order, so the outlines come after the grid. Positions
 * are polar around a fixed center: spoke 0 points straight up and later spokes go clockwise on
 * screen.
 */
package app.ui;

import java.awt.Color;

/** Radar chart: one spoke per label, a ring per value of the scale, each series as a closed outline. */
public class ActualSizeRenderer extends ChartBase {
    private static final double CENTER = 300.0D;
    private static final double RADIUS = 220.0D;
    private final ColumnLabels labels;
    private final ValueSeries scale;
    private final SeriesList series;
    private double minValue;
    private double maxValue;

    public ActualSizeRenderer(ReportRow report) {
        this.labels = report.getLabels();
        this.scale = report.getSeries();
        this.series = report.getColumns();
        // The first scale entry sets the low end and the last one the high end; in log mode both
        // ends are stored as logarithms, so toFraction compares logged values against them.
        this.minValue = this.scale.getValue(0);
        this.maxValue = this.scale.getValue(this.scale.entryCount() - 1);
        if (this.scale.isHighlighted()) {
            this.minValue = Math.log(this.minValue);
            this.maxValue = Math.log(this.maxValue);
        }
        drawRings();
        drawSpokes();
        for (int i = 0; i < this.series.count(); i++) {
            Series s = this.series.get(i);
            drawOutline(s, s.getColor());
        }
    }

    private void drawRings() {
        int n = this.labels.size();
        for (int i = 0; i < this.scale.entryCount(); i++) {
            // Each ring is a polygon, not a circle. The edge from spoke j to j + 1 is drawn for
            // every spoke, and for j = n - 1 the angle of n is the angle of spoke 0 plus a full
            // turn, which closes the ring.
            double r = RADIUS * toFraction(this.scale.getValue(i));
            for (int j = 0; j < n; j++) {
                drawLine(1.0D, Color.LIGHT_GRAY, x(j, r), y(j, r), x(j + 1, r), y(j + 1, r));
            }
            // The ring's scale name sits just left of the vertical axis, at the ring's radius
            // above the center.
            drawText(this.scale.getName(i), 3, CENTER - 5.0D, CENTER - r);
        }
    }

    private void drawSpokes() {
        for (int j = 0; j < this.labels.size(); j++) {
            drawLine(2.0D, Color.BLACK, CENTER, CENTER, x(j, RADIUS), y(j, RADIUS));
            double angle = angle(j);
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            // The anchor code depends on direction. Labels near the vertical (|cos| below 0.2) get
            // 5 at the top and 1 at the bottom; the others get 7 on the right and 3 on the left.
            // Spoke 0 has cos 0 and sin -1, so it gets 5. Labels sit 10 units beyond the outer
            // ring.
            int anchor = Math.abs(cos) < 0.2D ? (sin < 0.0D ? 5 : 1) : (cos > 0.0D ? 7 : 3);
            drawText(this.labels.getAltLabel(j), anchor, x(j, RADIUS + 10.0D), y(j, RADIUS + 10.0D));
        }
    }

    private void drawOutline(Series s, Color color) {
        int n = this.labels.size();
        for (int j = 0; j < n; j++) {
            try {
                double r1 = RADIUS * toFraction(s.get(j));
                // The next value wraps with (j + 1) % n, while the position uses j + 1 directly,
                // because the angle repeats after a full turn.
                double r2 = RADIUS * toFraction(s.get((j + 1) % n));
                drawLine(3.0D, color, x(j, r1), y(j, r1), x(j + 1, r2), y(j + 1, r2));
            } catch (Exception ignored) {
                // an edge whose values cannot be drawn is skipped
            }
        }
    }

    private double angle(int index) {
        // The angle starts at -π/2 and steps by a full turn divided by the label count; with 4
        // labels the spokes lie at -90, 0, 90 and 180 degrees.
        return -Math.PI / 2.0D + 2.0D * Math.PI * index / this.labels.size();
    }

    private double x(int index, double r) {
        return CENTER + r * Math.cos(angle(index));
    }

    private double y(int index, double r) {
        return CENTER + r * Math.sin(angle(index));
    }

    private double toFraction(double value) {
        // In log mode the value is logged here as well, so it matches the logged range.
        if (this.scale.isHighlighted()) {
            value = Math.log(value);
        }
        // Values outside the range clamp to the center or to the outer ring.
        if (value <= this.minValue) {
            return 0.0D;
        }
        if (value >= this.maxValue) {
            return 1.0D;
        }
        // Example: with a range of 0 to 10, value 5 gives 0.5, which is a radius of 110. In log
        // mode with a scale from 1 to 100, value 10 also lands at 0.5.
        return (value - this.minValue) / (this.maxValue - this.minValue);
    }
}
