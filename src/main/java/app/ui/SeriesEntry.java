/*
 * Holds one named value of a ValueSeries together with a reference to that series.
 */
package app.ui;

class SeriesEntry {
    final ValueSeries owner;
    String name;
    double value;

    SeriesEntry(ValueSeries owner, String name, double value) {
        this.owner = owner;
        this.name = name;
        this.value = value;
    }
}
