package app.ui;

import java.sql.ResultSet;
import java.sql.SQLException;

class ResultRow {
    private final int rowId;
    private final int parentId;
    private final String name;
    private final String value;
    private static final String[] lookupStrings;

    static {
        String[] strings = new String[4];
        int count = decodeRun("", '\u0007', 31, strings, 0);
        decodeRun("", '\u0005', 29, strings, count);
        lookupStrings = strings;
    }

    // Decodes a run of length-prefixed chunks; each char is XORed with the key and a 7-step table.
    private static int decodeRun(String encoded, char firstLength, int key, String[] target, int index) {
        int[] table = {83, 33, 58, 1, 48, 52, 74};
        int length = encoded.length();
        char chunkLength = firstLength;
        int position = -1;
        while (true) {
            if (encoded.isEmpty()) return index;
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ table[j % 7]));
                j++;
            } while (j < chars.length);
            target[index++] = new String(chars).intern();
            if ((position += chunkLength) >= length) {
                return index;
            }
            chunkLength = encoded.charAt(position);
        }
    }

    ResultRow(RowReader selectList, ResultSet sqlQueryResults) throws SQLException {

        this.rowId = selectList.readInt(sqlQueryResults, lookupStrings[2]);
        this.parentId = selectList.readInt(sqlQueryResults, lookupStrings[1]);
        this.name = selectList.readString(sqlQueryResults, lookupStrings[3]);
        this.value = selectList.readString(sqlQueryResults, lookupStrings[0]);
    }

    static String getName(ResultRow rr) {
        return rr.name;
    }

    static int getRowId(ResultRow rr) {
        return rr.rowId;
    }

    static int getParentId(ResultRow rr) {
        return rr.parentId;
    }

    static String getValue(ResultRow rr) {
        return rr.value;
    }


}
