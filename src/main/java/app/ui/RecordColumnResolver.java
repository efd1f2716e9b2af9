package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart of one value per column and record: the subclass resolves the value of a column under a record from
 * the session's bindings of that column, this class gathers them into a {@link ReportRow} (one series per
 * record, one label per column).
 */
abstract class RecordColumnResolver {
    private final AppContext context;

    RecordColumnResolver(AppContext context) {
        this.context = context;
    }

    /** The value of the column's bindings under the record. */
    abstract double resolveValue(Record entry, List<Node4> bindings);

    ReportRow compute(List<Column> columns, List<Record> records) {
        ColumnLabels labels = new ColumnLabels("");
        for (Column column : columns) {
            labels.add(column.getTitle(), column.getName());
        }
        List<Node4> all = context.getViewTools().getEntries();
        SeriesList seriesList = new SeriesList();
        double floor = Double.MAX_VALUE;
        double ceiling = 0d;
        for (Record record : records) {
            Series series = new Series(record.getName(), columns.size());
            for (Column column : columns) {
                List<Node4> bindings = new ArrayList<Node4>();
                for (Node4 binding : all) {
                    if (binding.getGroup() == column) {
                        bindings.add(binding);
                    }
                }
                double value;
                try {
                    value = resolveValue(record, bindings);
                } catch (Exception e) {
                    Log.logException(e);
                    value = 0d;
                }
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
        return new ReportRow("", labels, ValueSeries.createSeries(context, floor, ceiling, true), seriesList);
    }
}
