/*
 * Contract for a table model that can announce changed data and return the object for a given row
 * index.
 */
package app.ui;

public interface TableDataSource {
	void fireTableDataChanged();

	Object getRowValue(int row);
}
