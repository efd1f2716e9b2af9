package app.ui;

import java.util.List;

import javax.swing.JFrame;

/**
 * The chart of how often each mode is the layout of a column's bindings over all records (one series per column,
 * one label per mode). Given a frame, it also shows the chart in its own window, disposed when it is closed.
 */
class FrameHostB {
    private final DisposableHostA window;

    private FrameHostB(DisposableHostA window) {
        this.window = window;
    }

    static ReportRow compute(JFrame frame, AppContext context, List<Mode2> modes, List<Column> columns) {
        String name = frame == null ? "" : frame.getTitle();
        ColumnLabels labels = new ColumnLabels("");
        for (Mode2 mode : modes) {
            labels.add(mode.getTitle(), mode.getName());
        }
        List<Record> records = context.getCommandBinder().getRecords();
        List<Node4> bindings = context.getViewTools().getEntries();
        SeriesList seriesList = new SeriesList();
        double ceiling = 0d;
        for (Column column : columns) {
            Series series = new Series(column.getTitle(), modes.size());
            for (Mode2 mode : modes) {
                int count = 0;
                for (Node4 binding : bindings) {
                    if (binding.getGroup() != column) {
                        continue;
                    }
                    for (Record record : records) {
                        if (binding.getLayoutFor(record) == mode) {
                            count++;
                        }
                    }
                }
                series.add(count);
                ceiling = Math.max(ceiling, count);
            }
            seriesList.add(series);
        }
        ReportRow row = new ReportRow(name, labels, ValueSeries.createSeries(context, 0d, ceiling, false), seriesList);
        if (frame != null) {
            DisposableHostA window = new DisposableHostA(context, row, true, frame.getGraphicsConfiguration());
            DisposableHostA.getFrame(window).addWindowListener(new FrameCloseHandlerB(new FrameHostB(window)));
            window.showPaginatedView();
        }
        return row;
    }

    static void close(FrameHostB host) {
        DisposableHostA.getFrame(host.window).dispose();
    }
}
