/*
 * Base for chart painting elements: each keeps its owning chart and paints itself onto a
 * Graphics2D.
 */
package app.ui;

import java.awt.Graphics2D;

/**
 * Base class for chart painting elements.
 */
abstract class ChartElement {
    final ChartBase chart;

    private ChartElement(ChartBase chart) {
        this.chart = chart;
    }

    abstract void paint(Graphics2D g);

    ChartElement(ChartBase chart, ConstructorMarker3 marker) {
        this(chart);
    }
}
