/*
 * A name/value record grid is built as a JTable on a RecordTableModel, with an optional toolbar of
 * row actions. The constructor wraps the source list in the table model and sets row height, grid
 * colour, selection mode and column widths. createPanel puts the table in a scroll pane and adds
 * the toolbar only when the grid is editable. Each action gets this panel, and the package-level
 * static accessors expose the read-only flag, table, table model and the separately held model.
 * getModel returns the table model's records, not the model passed to the constructor.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.table.TableColumnModel;

public class DataGridPanel {

	/**
	 * Backing model for the table; hasChanges and getModel both read it.
	 */
	private RecordTableModel tableModel;
	/**
	 * List handed in by the caller and kept apart from the table model's records; only modelOf
	 * returns it.
	 */
	private final NameValueList model;
	private JTable table;
	private final boolean readOnly;
	
	public DataGridPanel(NameValueList source, NameValueList model, boolean readOnly) {
		super();
		this.model = model;
		this.readOnly = readOnly;
		// The read-only flag also reaches the table model, and createPanel uses it again to decide
		// on the toolbar.
		this.tableModel = new RecordTableModel(source, readOnly);
		
		// Create the data grid table based on the record table model.
		this.table = new DataGridTable(this, this.tableModel);
		// Row height follows the scaled font size, so rows grow with the theme's font scaling.
		final int h = ThemeDefaults.getScaledFontSize();
		this.table.setRowHeight(h);
		this.table.setGridColor(Color.LIGHT_GRAY);
		this.table.putClientProperty(strings[1], Boolean.TRUE);
		this.table.getTableHeader().setReorderingAllowed(false);
		this.table.setColumnSelectionAllowed(false);
		this.table.setRowSelectionAllowed(true);
		// The fixed widths assume the table model has at least three columns; getColumn throws on
		// a narrower model.
		TableColumnModel cm = this.table.getColumnModel();
		cm.getColumn(0).setPreferredWidth(40);
	    cm.getColumn(1).setPreferredWidth(120);
	    cm.getColumn(2).setPreferredWidth(400);
	}

	/**
	 * Create and return the UI control that implements the grid.
	 */
	public JPanel createPanel() {
		final JPanel panel = new JPanel(new BorderLayout());
		// Scrolled view of the data grid.
		final JScrollPane scrolled = new JScrollPane(this.table);	
		// The table fills the main area of the BorderLayout and the toolbar, when present, takes
		// another region.
		panel.add(scrolled, strings[3]);
		// Toolbar with the action buttons.
		if (!this.readOnly) {
			panel.add(this.createToolBar(), strings[0]);
		}
		return panel;
	}
	
	/**
	 * Row height is set again on every call, so callers see the current font scale even if it
	 * changed after construction.
	 */
	public JTable getTable() {
		final int h = ThemeDefaults.getScaledFontSize();
		this.table.setRowHeight(h);
		return this.table;
	}

	/**
	 * Create and return the toolbar with the grid actions.
	 */
	public JToolBar createToolBar() {
		// Not floatable, so the toolbar stays fixed with the grid.
		final JToolBar panel = new JToolBar();
		panel.setBackground(UIManager.getColor(strings[2]));
		panel.setFloatable(false);
		// Create and add the action buttons.
		panel.add(this.getAddAction());
		panel.add(this.getRemoveAction());
		// Struts split the buttons into three groups: add/remove, move up/down, and copy/clear.
		panel.add(Box.createHorizontalStrut(10));
		panel.add(this.getMoveUpAction());
		panel.add(this.getMoveDownAction());
		panel.add(Box.createHorizontalStrut(10));
		panel.add(this.getCopyAction());
		panel.add(this.getClearAction());
		return panel;
	}

	/**
	 * Each call returns a new action bound to this panel; nothing is cached.
	 */
	public Action getAddAction() {
		return new AddRowAction(this);
	}

	public Action getRemoveAction() {
		return new RemoveRowAction(this);
	}

	public Action getMoveUpAction() {
		return new MoveUpAction(this);
	}

	public Action getMoveDownAction() {
		return new MoveDownAction(this);
	}

	public Action getCopyAction() {
		return new CopyAction(this);
	}

	public Action getClearAction() {
		return new ClearAction(this);
	}

	public NameValueList getModel() {
		return this.tableModel.getRecords();
	}

	public boolean hasChanges() {
		return this.tableModel.isDirty();
	}

	/**
	 * Commits the edit in progress and then selects the edited row again, because ending the edit
	 * can leave the selection elsewhere.
	 */
	public void stopEditing() {
		if (this.table.isEditing()) {
			final int row = this.table.getEditingRow();
			table.getCellEditor().stopCellEditing();
			table.setRowSelectionInterval(row, row);
		}
	}

	static boolean isReadOnly(final DataGridPanel panel) {
		return panel.readOnly;
	}

	static JTable tableOf(final DataGridPanel panel) {
		return panel.table;
	}
	
	static RecordTableModel tableModelOf(final DataGridPanel panel )
	{
		return panel.tableModel;
	}
	
	static NameValueList modelOf(final DataGridPanel panel )
	{
		return panel.model;
	}
	
	private static final String[] strings;

	static {
		strings = strings();
	}

	// Decodes the masked string table; every chunk is preceded by its length.
	private static String[] strings() {
		final String[] result = new String[4];
		int index = 0;
		String packed = "";
		int length = packed.length();
		int chunkLength = 5;
		int position = -1;
		int key = 93;
		boolean lastPart = false;
		for (;;) {
			if (packed.isEmpty()) break;
			position++;
			final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int i = 0;
			do {
				final int mask;
				switch (i % 7) {
				case 0:
					mask = 36;
					break;
				case 1:
					mask = 3;
					break;
				case 2:
					mask = 101;
					break;
				case 3:
					mask = 29;
					break;
				case 4:
					mask = 37;
					break;
				case 5:
					mask = 60;
					break;
				default:
					mask = 108;
					break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			result[index++] = new String(chars).intern();
			position += chunkLength;
			if (position < length) {
				chunkLength = packed.charAt(position);
			} else if (lastPart) {
				break;
			} else {
				// The second block uses another key.
				lastPart = true;
				packed = "";
				length = packed.length();
				chunkLength = 16;
				position = -1;
				key = 50;
			}
		}
		return result;
	}
}
