/*
 * Renders every table cell as a centred, opaque, light-gray label with the value's text, whatever
 * the column or the sort order.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class PlainTextRenderer extends JLabel implements TableCellRenderer {

	final TreeTablePanel   owner;
	

	PlainTextRenderer (TreeTablePanel p) {
		this.owner	= p;
		setOpaque (true);
		setHorizontalAlignment (JLabel.CENTER);
		setBorder (ThemeDefaults.getPanelBorder ());
	}
	
	
	public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		boolean	debug = CellFormatter2.isDebug ();
		
		setBackground (Color.LIGHT_GRAY);
		
		// With debug mode off, a null value ends here as empty text.
		if (value == null) {
			setText ("");
			if (!debug)
				return this;
		}

		setText (value.toString());
		return this;
	}
	
	
	/**
	 * The same label instance stamps each cell, so revalidation and repaint calls are left empty.
	 */
	public void invalidate ()		{}
	public void validate ()			{}
	public void revalidate ()		{}
	public void repaint ()			{}
	public void repaint (Rectangle r)	{}
	public void repaint (long tm, int x, int y, int width, int height) {}

}
