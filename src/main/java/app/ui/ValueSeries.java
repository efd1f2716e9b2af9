/*
 * Holds a named list of label/value entries and tracks the largest absolute value added.
 * createSeries builds a scale in one of three ways. In primary mode it uses the project's
 * aggregates; when min equals max it makes a single entry. Otherwise it makes consecutive powers
 * of 10, 100, 1000 and so on, with at most ten entries spanning the range.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class ValueSeries {
    private final String name;
    private final boolean highlighted;
    private List<SeriesEntry> entries;
    /**
     * Updated only by addEntry; it starts at 0, so an empty series keeps 0, and adding -7 raises
     * it to 7.
     */
    private double maxAbs;  // Maximum absolute value

    private static final String[] messages;

    static {
        // Unpacks the encoded string table
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 13;
        int offset = -1;
        while (true) {
            if (packed.isEmpty()) break;
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 14;
                        break;
                    case 1:
                        mask = 116;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 120;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 19;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (105 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        messages = decoded;
    }

    public ValueSeries(String name) {
        this.name = name;
        this.highlighted = false;
        this.entries = new ArrayList<SeriesEntry>();
        this.maxAbs = 0.0;
    }

    public ValueSeries(String name, boolean highlighted) {
        this.name = name;
        this.highlighted = highlighted;
        this.entries = new ArrayList<SeriesEntry>();
        this.maxAbs = 0.0;
    }

    public static ValueSeries createSeries(AppContext project, double min, double max, boolean highlighted) {
        // A reversed range is rejected before any work.
        if (min > max) {
            throw new IllegalArgumentException(messages[0]);
        }
        ValueSeries series = new ValueSeries(Messages.get(messages[1]), highlighted);
        // In primary mode the given range is ignored, and each aggregate becomes one entry named
        // by its toString.
        if (project.usesPrimaryMode()) {
            ContextBinder binder = project.getContextBinder();
            for (int i = 0; i < binder.count(); i++) {
                NumberValue aggregate = binder.get(i);
                series.addEntry(aggregate.toString(), aggregate.getDoubleValue());
            }
        } else if (min == max) {
            series.addEntry(NumberFormatter.formatCompact(max), max);
        } else {
            // A non-positive minimum has no logarithm, so it is raised to max / 1e6 but never
            // below 1; e.g. min 0 and max 5e8 give min 500.
            if (min <= 0.0) {
                min = Math.max(1.0, max / 1.0E6);
            }
            int factor = 10;
            int low = 0;
            int high = 0;
            // The base grows tenfold until the exponent span is under ten; e.g. min 1 and max 1e12
            // span 12 in base 10 but 6 in base 100, giving entries 1, 100, up to 1e12.
            do {
                double log = Math.log(factor);
                // Dividing natural logs gives the logarithm in base factor; flooring the minimum
                // and taking the ceiling of the maximum makes the first and last powers enclose
                // the range.
                low = (int) Math.floor(Math.log(min) / log);
                high = (int) Math.ceil(Math.log(max) / log);
                if (high - low >= 10) {
                    factor *= 10;
                }
            } while (high - low >= 10);
            for (int i = low; i <= high; i++) {
                double value = Math.pow(factor, i);
                series.addEntry(NumberFormatter.formatCompact(value), value);
            }
        }
        return series;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    int entryCount() {
        return entries.size();
    }

    public void addEntry(String name, double value) {
        // Each entry keeps a reference back to this series.
        entries.add(new SeriesEntry(this, name, value));
        maxAbs = Math.max(maxAbs, Math.abs(value));
    }

    String getName(int index) {
        return entries.get(index).name;
    }

    double getValue(int index) {
        return entries.get(index).value;
    }

    @Override
    public String toString() {
        return name;
    }
}
