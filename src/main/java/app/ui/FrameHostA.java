package app.ui;

import java.util.List;

import javax.swing.JFrame;

/**
 * The chart of the items' style values per column (one series per column, one label per item). Given a frame,
 * it also shows the chart in its own window, which this host disposes when it is closed.
 */
class FrameHostA {
    private final DisposableHostA window;

    private FrameHostA(DisposableHostA window) {
        this.window = window;
    }

    static ReportRow compute(JFrame frame, AppContext context, List<Item2> items, List<Column> columns) {
        String name = frame == null ? "" : frame.getTitle();
        ColumnLabels labels = new ColumnLabels("");
        for (Item2 item : items) {
            labels.add(item.getTitle(), item.getName());
        }
        SeriesList seriesList = new SeriesList();
        double floor = Double.MAX_VALUE;
        double ceiling = 0d;
        for (Column column : columns) {
            Series series = new Series(column.getTitle(), items.size());
            for (Item2 item : items) {
                double value = NumberValue.doubleValue(item.getStyleValue(column));
                series.add(value);
                if (value != 0) {
                    floor = Math.min(floor, value);
                    ceiling = Math.max(ceiling, value);
                }
            }
            seriesList.add(series);
        }
        if (floor > ceiling) {
            floor = 0d;
        }
        ReportRow row = new ReportRow(name, labels, ValueSeries.createSeries(context, floor, ceiling, true), seriesList);
        if (frame != null) {
            DisposableHostA window = new DisposableHostA(context, row, true, frame.getGraphicsConfiguration());
            DisposableHostA.getFrame(window).addWindowListener(new FrameCloseHandlerA(new FrameHostA(window)));
            window.showPaginatedView();
        }
        return row;
    }

    static void close(FrameHostA host) {
        DisposableHostA.getFrame(host.window).dispose();
    }
}
