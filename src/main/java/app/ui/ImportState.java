/*
 * Holds per-column import layout: which columns carry commands and values, and node keys indexed
 * by column.
 */
package app.ui;

class ImportState
{
	final TreeExporter owner;

	ImportState (TreeExporter owner_, int size)
	{
		this.owner = owner_;

		commandRow = 0;
		// -1 marks that no value column was found.
		valueRow = -1;

		count = size;
		rowKeys = new GroupNode [size];
		colKeys = new GroupNode [size];
	}

	int getCount()
	{
		return count;
	}

	private final int count;

	int commandRow;
	int valueRow;

	GroupNode [] rowKeys;
	GroupNode [] colKeys;
}
