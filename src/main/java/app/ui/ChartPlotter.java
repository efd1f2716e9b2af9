/*
 * Opens a chart window for one series, with one bar per column. render stores the series and its
 * title in fields, then buildPlotData reads them: it builds a baseline row and one row per context
 * from computeValue, tracks the value range and passes it to buildAxis. evaluate asks the
 * tool-state evaluator for a level, and computeValue turns that level into a number. Because
 * render writes series and title before the build starts, buildPlotData must not be called any
 * other way.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.List;

public class ChartPlotter {

    /**
     * Supplies the columns, the contexts, the axis mode and the tool state that evaluate uses.
     */
    private final AppContext                  chart;
    private final ControlFlags                evaluator;
    /**
     * Set by render, and read by evaluate for every cell.
     */
    private       Item2                     series;
    private       String                    title;

    public ChartPlotter(AppContext chart) {
        this.chart = chart;
        this.evaluator = chart.getViewToolState();
    }

    public void render(Item2 series, GraphicsConfiguration config) {
        this.series = series;
        // The title is set here, before the build, because buildPlotData and buildAxis both read
        // it.
        this.title = series.toString();
        try {
            ReportRow snapshot = buildPlotData();
            // A null result means the build failed and any error has already been handled, so no
            // window is opened.
            if (snapshot == null) return;

            DisposableHostA window = new DisposableHostA(chart, snapshot, false, config);
            window.showPaginatedView();
        } catch (Exception e) {
            MessageDialogs.showError(title, e);
        }
    }

    private ReportRow buildPlotData() {
        try {
            List<Column> variants = this.chart.getColumns();
            ColumnLabels axis = new ColumnLabels("");
            for (Column var : variants) axis.add(var.getKey(), var.getLabel());

            SeriesList seriesList = new SeriesList();
            // The minimum starts at Double.MAX_VALUE and the maximum at 0, so a negative value can
            // never raise the ceiling.
            double floor = Double.MAX_VALUE;
            double ceiling = 0d;

            // The baseline row is evaluated with no context and holds one cell per column.
            Series baseRow = new Series(Messages.lookup(texts[0]), axis.size());
            int filled = 0;

            for (Column variant : variants) {
                double percent = computeValue(null, variant);
                baseRow.add(percent);
                // only non-zero values widen the value range
                if (percent != 0) {
                    if (percent < floor) floor = percent;
                    if (percent > ceiling) ceiling = percent;
                    filled++;
                }
            }
            // If every baseline cell is zero, floor would stay at Double.MAX_VALUE, so it is reset
            // to 0. After that, context values can only lower it below 0.
            if (filled == 0) floor = 0d;
            seriesList.add(baseRow);

            for (Record context : this.chart.getCommandBinder().getContexts()) {
                Series contextRow = new Series(context.getName(), axis.size());
                for (Column attribute : variants) {
                    double percent = computeValue(context, attribute);
                    contextRow.add(percent);
                    if (percent != 0) {
                        if (percent < floor) floor = percent;
                        if (percent > ceiling) ceiling = percent;
                    }
                }
                seriesList.add(contextRow);
            }

            ValueSeries axisSeries = buildAxis(floor, ceiling);
            return new ReportRow(title, axis, axisSeries, seriesList);
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException drops the chart without showing anything. Any other
            // failure is reported and also yields null.
            return null;
        } catch (Exception e) {
            MessageDialogs.showError(texts[2], e);
            return null;
        }
    }

    private double computeValue(Record context, Column attribute) {
        try {
            Object result = evaluate(context, attribute);
            // A Limits result is scaled down from a percentage, so 45 becomes 0.45. Any other
            // result, or a thrown exception, counts as 0.
            if (result instanceof NumberValue) return NumberValue.doubleValue((NumberValue) result);
            if (result instanceof Limits) return ((Limits) result).getPercent() / 100d;
            return 0d;
        } catch (Exception e) {
            Log.logException(e);
            return 0d;
        }
    }

    Object evaluate(Record context, Column attribute) {
        ColorLevel color = evaluator.resolve(context, series, null, null, attribute, null);
        // A null level is replaced by Limits.EMPTY, so computeValue still goes through its
        // percentage branch.
        if (color == null) return Limits.EMPTY;
        return color;
    }

    private ValueSeries buildAxis(double floor, double ceiling) {
        if (chart.usesPrimaryMode()) {
            ValueSeries axisSeries = new ValueSeries(title, false);
            int pos = 0;
            // Adds integer ticks from 0 up to the first whole number at or above ceiling. For
            // ceiling 2.5 the ticks are 0, 1, 2 and 3, and for ceiling 0 only tick 0 is added.
            do {
                axisSeries.addEntry(String.format(texts[1], pos), pos);
            } while (++pos - 1 < ceiling);
            return axisSeries;
        }
        // Otherwise the axis is derived from the floor and ceiling gathered during the build.
        return ValueSeries.createSeries(chart, floor, ceiling, true);
    }

    private static final String[] texts = {"", "", ""};

}
