package app.ui;

import java.util.ArrayList;
import java.util.List;

public class ComparisonTableWriter {

    private static final String[] labels;

    static {
        String[] decoded = new String[6];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '\u0007';
        int position = -1;
        chunks: while (true) {
            if (source.isEmpty()) { labels = decoded; break; }
            int key = 108;
            position++;
            String chunk = source.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int currentKey = key;
                boolean done = charCount > 1;
                while (true) {
                    if (done) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        break;
                                    }
                                    labels = decoded;
                                    break chunks;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        continue chunks;
                                    }
                                    source = "";
                                    sourceLength = "".length();
                                    chunkLength = '\u0002';
                                    position = -1;
                                    break;
                            }
                            key = 50;
                            position++;
                            chunk = source.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        done = false;
                        continue;
                    }
                    int mask = currentKey;
                    int target = index;
                    while (true) {
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 36;
                                break;
                            case 1:
                                salt = 112;
                                break;
                            case 2:
                                salt = 115;
                                break;
                            case 3:
                                salt = 119;
                                break;
                            case 4:
                                salt = 11;
                                break;
                            case 5:
                                salt = 116;
                                break;
                            default:
                                salt = 34;
                                break;
                        }
                        chars[target] = (char) (chars[target] ^ (mask ^ salt));
                        index++;
                        if (currentKey != 0) {
                            done = true;
                            break;
                        }
                        mask = currentKey;
                        target = currentKey;
                    }
                }
            }
        }
    }

    /**
     * Returns a description for the given comparison state.
     *
     * @param state comparison state
     * @return comparison description
     */
    public static String describeComparison(ColorMarker state) {
        if (state == null) {
            return "";
        }
        if (state == ColorMarker.IGNORED) {
            return "";
        }
        if (state == ColorMarker.NA) {
            return labels[3];
        }
        if (state == ColorMarker.NONE) {
            return "";
        }
        if (state == ColorMarker.FAR_BELOW) {
            return labels[4];
        }
        if (state == ColorMarker.BELOW) {
            return "";
        }
        if (state == ColorMarker.EQUALS) {
            return "";
        }
        if (state == ColorMarker.ABOVE) {
            return "";
        }
        return "";
    }

    /**
     * Writes a comparison of the two records of the given pair into the given report printer.
     *
     * @param rp output printer
     * @param pair record pair
     */
    public static void writeComparison(TableBuilder rp, RecordPair pair) {
        if (rp == null) {
            return;
        }
        if (pair != null) {
            writeComparisonTable(rp, pair.getFirst(),
                    pair.getSecond());
        }
    }

    /**
     * Writes a comparison of the two data elements into the report printer.
     *
     * @param rp output printer
     * @param ld1 reference data element
     * @param ld2 comparison data element
     */
    static void writeComparisonTable(TableBuilder rp, Record ld1, Record ld2) {
        // set color texts
        DualPalette array = new DualPalette();
        array.addToSecond(new ColorStop(ColumnKind.boldLabeled));
        array.addToSecond(new ColorStop(ColumnKind.plain));

        String n1 = ld1.getName();
        String n2 = ld2.getName();
        // create output text
        List<String> text = new ArrayList<String>();
        rp.printSeparator();
        // comparison states
        ColorMarker comp = ColorMarker.FAR_BELOW;
        array.setColorAt(0, comp);

        text.add(describeComparison(comp));

        text.add(String
                .format(labels[2], n1, n2));
        int flags = ReportContext.currentFlag();
        rp.printRight(array, text);
        text.clear();
        comp = ColorMarker.BELOW;
        array.setColorAt(0, comp);

        text.add(describeComparison(comp));
        text.add(String
                .format(labels[1], n1, n2));
        rp.printRight(array, text);
        text.clear();
        comp = ColorMarker.EQUALS;
        array.setColorAt(0, comp);

        text.add(describeComparison(comp));
        text.add(String
                .format(labels[0], n1, n2));
        rp.printRight(array, text);
        text.clear();
        comp = ColorMarker.ABOVE;
        array.setColorAt(0, comp);

        text.add(describeComparison(comp));
        text.add(String
                .format(labels[5], n1, n2));
        rp.printRight(array, text);
        text.clear();

        rp.endLine();
        rp.newLine();
        if (flags == 0) {
            Messages.refresh(new int[3]);
        }
    }
}
