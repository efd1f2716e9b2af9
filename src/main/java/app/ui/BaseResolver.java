package app.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

/**
 * A chart of one value per node and record: the subclass resolves the value of a node under a record,
 * this class gathers them into a {@link ReportRow} (one series per record, one label per node). Built with
 * a frame, it shows the chart of every leaf node of the project under every record in a chart window and
 * then tells the callback.
 */
abstract class BaseResolver {
    private final AppContext context;
    private final String title;
    private DisposableHostA window;

    BaseResolver(JFrame frame, AppContext context, Callback callback, String title, String origin) {
        this.context = context;
        this.title = title;
        try {
            List<Item2> leaves = new ArrayList<Item2>();
            for (Item2 node : context.getPageRegistry().getAllItems()) {
                if (node.hasChildren()) {
                    continue;
                }
                leaves.add(node);
            }
            ReportRow row = compute(origin == null ? title : origin, leaves, context.getCommandBinder().getRecords());
            if (row != null) {
                window = new DisposableHostA(context, row, true,
                        frame == null ? null : frame.getGraphicsConfiguration());
                window.showPaginatedView();
            }
        } catch (Exception e) {
            MessageDialogs.showError(title, e);
        }
        if (callback != null) {
            callback.onResult(1);
        }
    }

    BaseResolver(AppContext context) {
        this.context = context;
        this.title = null;
    }

    /** Disposes the chart window the resolver opened, if any. */
    static void close(BaseResolver resolver) {
        if (resolver.window != null) {
            DisposableHostA.getFrame(resolver.window).dispose();
        }
    }

    /** The value of the node under the record: a NumberValue, a ColorLevel (Limits for a share) or null. */
    abstract Object resolveValue(Record entry, Item2 node);

    /** The chart data of the nodes under the records, named by the resolver's title. */
    ReportRow compute(List<Item2> items, List<Record> records) {
        return compute(title == null ? "" : title, items, records);
    }

    private ReportRow compute(String name, List<Item2> items, List<Record> records) {
        ColumnLabels labels = new ColumnLabels("");
        for (Item2 node : items) {
            labels.add(node.getTitle(), node.getName());
        }
        SeriesList seriesList = new SeriesList();
        double floor = Double.MAX_VALUE;
        double ceiling = 0d;
        int filled = 0;
        for (Record record : records) {
            Series series = new Series(record.getName(), items.size());
            for (Item2 node : items) {
                double value = valueOf(record, node);
                series.add(value);
                // only non-zero values widen the value range
                if (value != 0) {
                    if (value < floor) floor = value;
                    if (value > ceiling) ceiling = value;
                    filled++;
                }
            }
            seriesList.add(series);
        }
        if (filled == 0) {
            floor = 0d;
        }
        return new ReportRow(name, labels, buildAxis(name, floor, ceiling), seriesList);
    }

    private double valueOf(Record record, Item2 node) {
        try {
            Object result = resolveValue(record, node);
            if (result instanceof NumberValue) {
                return NumberValue.doubleValue((NumberValue) result);
            }
            if (result instanceof Limits) {
                return ((Limits) result).getPercent() / 100d;
            }
            if (result instanceof ColorLevel) {
                return Math.max(0, ((ColorLevel) result).getLevel());
            }
            return 0d;
        } catch (Exception e) {
            Log.logException(e);
            return 0d;
        }
    }

    private ValueSeries buildAxis(String name, double floor, double ceiling) {
        if (context.usesPrimaryMode()) {
            ValueSeries axis = new ValueSeries(name, false);
            int level = 0;
            do {
                axis.addEntry(String.valueOf(level), level);
            } while (++level - 1 < ceiling);
            return axis;
        }
        return ValueSeries.createSeries(context, floor, ceiling, true);
    }
}
