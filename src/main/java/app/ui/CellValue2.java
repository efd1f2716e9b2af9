package app.ui;

/**
 * Stores the original and edited string values for one table cell. Used
 * internally by {@link ValueTable} to track which cells differ.
 */
class CellValue2 {
	/** The original value. */
	String original;
	/** The edited value, or {@code null} if not edited. */
	String edited;
	
}
