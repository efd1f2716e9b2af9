/*
 * Immutable row and column pair used as a map key for matrix cells. It keeps Object's
 * identity-based equals and hashCode, so a lookup matches only the very same instance. toString
 * fills FORMAT with row first, then column.
 */
package app.ui;

class CellIndex {

    private final int row, column;

    CellIndex(int row, int column) {
        this.row = row;
        this.column = column;
    }

    @Override
    public String toString() {
        return String.format(FORMAT, row, column);
    }

    static int getColumn(CellIndex cell) {
        return cell.column;
    }

    static int getRow(CellIndex cell) {
        return cell.row;
    }


    private static final String FORMAT;

    // decodes the format pattern
    static {
        final int[] mask = {90, 48, 61, 2, 20, 112, 87};
        char[] chars = "".toCharArray();
        int i = 0;
        if (chars.length > 0) do {
            chars[i] ^= 93 ^ mask[i % 7];
            i++;
        } while (i < chars.length);
        FORMAT = new String(chars).intern();
    }
}
