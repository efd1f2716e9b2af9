package app.ui;

import java.util.Comparator;

/**
 * Orders valued positions for one record, highest first: by colour level where the project uses the primary mode,
 * else by alternative value. The text argument is unused.
 */
class RecordComparator implements Comparator<Entry> {
    private final AppContext context;
    private final Record record;

    RecordComparator(AppContext context, Record record, String unused) {
        this.context = context;
        this.record = record;
    }

    @Override
    public int compare(Entry a, Entry b) {
        if (context.usesPrimaryMode()) {
            return Integer.compare(b.rateAt(record).getLevel(), a.rateAt(record).getLevel());
        }
        return Double.compare(b.altValueAt(record).getDoubleValue(), a.altValueAt(record).getDoubleValue());
    }
}
