/*
 * Reads and writes one table cell by row and model column; the copy action reads through getValue
 * and the paste action writes through setValue.
 */
package app.ui;

interface CellAccessor {

    Object getValue(int row, int column);

    void setValue(Object value, int row, int column);
}
