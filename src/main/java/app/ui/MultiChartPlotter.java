/*
 * Opens one chart that compares every item from the page registry, with one bar per item and one
 * row per context. render loads the title and the item list into fields, and buildPlotData then
 * evaluates each item with no context and once for each context. While it does so it tracks the
 * value range for buildAxis. evaluate passes the item itself to the evaluator and no column, which
 * differs from the single-series plotter. The view shown depends on how many items there are.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.List;

public class MultiChartPlotter {

    private final AppContext                  chart;
    private final ControlFlags                evaluator;
    private       String                    title;
    /**
     * Filled by render from the page registry. The axis labels, the cell order and the view choice
     * all come from it.
     */
    private       List<Item2> series;

    public MultiChartPlotter(AppContext chart) {
        this.chart = chart;
        this.evaluator = chart.getViewToolState();
    }

    public void render(GraphicsConfiguration config) {
        this.title = chart.toString();
        // Both fields must be set before buildPlotData runs, since it iterates series and labels
        // the result with title.
        this.series = chart.getPageRegistry().getAllItems();
        try {
            ReportRow query = buildPlotData();
            if (query == null) return;

            DisposableHostA window = new DisposableHostA(chart, query, false, config);
            // With fewer than five items the paginated view is used, and with five or more the
            // primary view. So exactly 5 items open the primary view.
            if (series.size() < 5) {
                window.showPaginatedView();
            } else {
                window.showPrimaryView();
            }
        } catch (Exception e) {
            MessageDialogs.showError(title, e);
        }
    }

    private ReportRow buildPlotData() {
        try {
            ColumnLabels axis = new ColumnLabels("");
            // Each item adds one axis label keyed by its name, so every row below has
            // series.size() cells in the same order.
            for (Item2 item : series) axis.add(item.getName(), item.toString());

            SeriesList seriesList = new SeriesList();
            // The range starts at Double.MAX_VALUE and 0, and zero cells are skipped so they do
            // not pull the range toward 0.
            double floor = Double.MAX_VALUE;
            double ceiling = 0d;

            Series baseRow = new Series(Messages.lookup(labels[0]), axis.size());
            int filled = 0;

            for (Item2 item : series) {
                double percent = computeValue(null, item);
                baseRow.add(percent);
                // only non-zero values widen the value range
                if (percent != 0) {
                    if (percent < floor) floor = percent;
                    if (percent > ceiling) ceiling = percent;
                    filled++;
                }
            }
            // When the baseline has no non-zero cell, floor falls back to 0 instead of keeping
            // Double.MAX_VALUE.
            if (filled == 0) floor = 0d;
            seriesList.add(baseRow);

            for (Record context : chart.getCommandBinder().getContexts()) {
                Series contextRow = new Series(context.getName(), axis.size());
                for (Item2 item : series) {
                    double percent = computeValue(context, item);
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
            // An IllegalArgumentException ends the build silently. Other exceptions show an error
            // titled by labels[1], and both cases return null.
            return null;
        } catch (Exception e) {
            MessageDialogs.showError(labels[1], e);
            return null;
        }
    }

    private double computeValue(Record context, Item2 item) {
        try {
            Object result = evaluate(context, item);
            if (result instanceof NumberValue) return NumberValue.doubleValue((NumberValue) result);
            // A Limits percentage is divided by 100, so 80 gives 0.8. Unknown results and
            // exceptions give 0, which the range tracking then ignores.
            if (result instanceof Limits) return ((Limits) result).getPercent() / 100d;
            return 0d;
        } catch (Exception e) {
            Log.logException(e);
            return 0d;
        }
    }

    Object evaluate(Record context, Item2 item) {
        // Only the context and the item are given, and every other criterion is null.
        ColorLevel color = evaluator.resolve(context, item, null, null, null, null);
        if (color == null) return Limits.EMPTY;
        return color;
    }

    private ValueSeries buildAxis(double floor, double ceiling) {
        if (chart.usesPrimaryMode()) {
            ValueSeries axisSeries = new ValueSeries(title, false);
            int pos = 0;
            // Tick values run from 0 through the ceiling rounded up. For ceiling 3 that is 0 to 3,
            // and there is always at least tick 0.
            do {
                axisSeries.addEntry(String.format(labels[2], pos), pos);
            } while (++pos - 1 < ceiling);
            return axisSeries;
        }
        return ValueSeries.createSeries(chart, floor, ceiling, true);
    }

    /**
     * Holds whatever array setTexts last received, and the static initializer starts it as null.
     */
    private static String[] texts;

    private static final String[] labels = {"", "", ""};

    public static void setTexts(String[] texts) {
        MultiChartPlotter.texts = texts;
    }

    public static String[] getTexts() {
        return texts;
    }

    static {
        MultiChartPlotter.setTexts(null);
    }

}
