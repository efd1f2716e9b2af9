package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The column headers and the list of node labels used in the model.
 */
class ColumnHeaders {
    private final List<String> rows;
    private String[] labels;
    private String[] values;
    final ProjectTreeReport owner;
    private static final String[] texts;

    static {
        String[] decoded = new String[5];
        int count = decode("", 3, 1, decoded, 0);
        decode("", 9, 102, decoded, count);
        texts = decoded;
    }

    /**
     * Decodes the length-prefixed segments of the encoded data into the target array.
     *
     * @return the index after the last decoded segment
     */
    private static int decode(String data, int firstLength, int key, String[] target, int index) {
        int pos = 0;
        int length = firstLength;
        while (true) {
            if (data.isEmpty()) return index;
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ (key ^ mask(k)));
            }
            target[index++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return index;
            }
            // The next segment's length is stored in the character before it.
            length = data.charAt(pos);
            pos++;
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 56;
            case 1:
                return 22;
            case 2:
                return 3;
            case 3:
                return 93;
            case 4:
                return 97;
            case 5:
                return 58;
            default:
                return 54;
        }
    }

    /**
     * Creates the table headers.
     */
    ColumnHeaders(ProjectTreeReport context_) {
        owner = context_;
        rows = new ArrayList<String>();
        rows.add(Messages.get(texts[3]));
        if (ProjectTreeReport.getMode(owner) == ExpandMode.ALL) {
            rows.add(Messages.getLabel(texts[2]));
        } else {
            rows.add(Messages.get(texts[0]));
        }
        for (Record record : context_.model.getLabels())
            rows.add(record.getShortLabel());
        labels = new String[] { texts[4], texts[1] };
        values = new String[] { "", "" };
    }

    /**
     * Gets the number of row labels.
     */
    int rowCount() {
        return rows.size();
    }

    /**
     * Gets the label for the specified column.
     */
    String labelAt(int col) {
        try {
            return labels[col];
        } catch (Exception ex) {
            if (labels.length > 0)
                return labels[labels.length - 1];
            else
                return "";
        }
    }

    /**
     * Gets the value label at the specified index.
     */
    String valueAt(int row) {
        try {
            return values[row];
        } catch (Exception ex) {
            return values[values.length - 1];
        }
    }

    /**
     * Gets the row label for the specified row.
     */
    public String rowAt(int index) {
        try {
            return rows.get(index);
        } catch (Exception e) {
            return rows.get(rows.size() - 1);
        }
    }

    /**
     * Creates a row.
     */
    Row createRow(int level, Node2 tn, RuleEvaluator equaliser) {
        return new Row(owner, level, tn, equaliser);
    }
}
