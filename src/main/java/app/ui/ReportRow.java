/*
 * Holds one named row of report data: its labels, a value series, a list of column series, and a
 * dirty flag that callers set and read. writeTo writes the name, then the column names, then one
 * line per label with each column's value at that label's index.
 */
package app.ui;

public class ReportRow {
    private final String name;
    private final ColumnLabels labels;
    private final ValueSeries series;
    private final SeriesList columns;
    private int count;
    private boolean dirty;

    public ReportRow(String name, ColumnLabels labels, ValueSeries series, SeriesList categories) {
        this.count = 0;
        this.dirty = false;
        this.name = name;
        this.labels = labels;
        this.series = series;
        this.columns = categories;
    }

    public int getCount() {
        return count;
    }

    boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean marked) {
        this.dirty = marked;
    }

    public SeriesList getColumns() {
        return columns;
    }

    public ColumnLabels getLabels() {
        return labels;
    }

    public ValueSeries getSeries() {
        return series;
    }

    public String getName() {
        return name;
    }

    public void writeTo(CsvWriter writer) {
        writer.writeString(name);
        writer.flush();
        writer.endArray();
        for (int i = 0; i < columns.count(); i++) {
            writer.writeObject(columns.get(i).getName());
        }
        writer.flush();
        for (int i = 0; i < labels.size(); i++) {
            writer.writeString(labels.getLabel(i));
            // Column j is read at label index i, so each column needs one value per label.
            for (int j = 0; j < columns.count(); j++) {
                writer.writeDouble(columns.get(j).get(i));
            }
            writer.flush();
        }
    }
}
