package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

class RowMouseHandler extends MouseAdapter
{
	private MouseEvent lastEvent;
	private int row;
	private int column;
	private JPopupMenu rowMenu;
	private JPopupMenu columnMenu;
	private Node2 item;
	private MarkAction extraItem;
	private JMenu submenu;

	final RowTablePanel table;
	private static final String menuTitle;

	static
	{
		// XOR-decodes the string constant
		char[] theArray = "".toCharArray();
		int n = theArray.length;
		int i = 0;
		// short strings are decoded once before the bounds check
		boolean skipCheck = n <= 1;
		while (skipCheck || i < n)
		{
			skipCheck = false;
			char keyChar = theArray[i];
			int rem = i % 7;
			char keyConst = rem == 0 ? 'N'
					: rem == 1 ? ' '
					: rem == 2 ? '\002'
					: rem == 3 ? 'f'
					: rem == 4 ? 'f'
					: rem == 5 ? 'x'
							: (char) '\036';
			keyChar ^= ('G' ^ keyConst);
			theArray[i] = keyChar;
			i++;
		}
		menuTitle = new String(theArray).intern();
	}

	RowMouseHandler(RowTablePanel table)
	{
		this.table = table;
	}

	public void mousePressed(MouseEvent e)
	{
		int[] oCol = BasePanel3.getSharedSlots();

		lastEvent = e;
		Point p = e.getPoint();
		row = table.getTable(table).rowAtPoint(p);
		if (row < 0) {
			return;
		}

		int viewCol = table.getTable(table).columnAtPoint(p);
		column = table.getTable(table).convertColumnIndexToModel(viewCol);
		item = null;
		Object obj = table.getRowModel(table).getRowAt(row);
		if ((obj instanceof Node2)) {
			item = ((Node2)obj);
		}
		if (column == 3)
		{
			showRowMenu();
			if (oCol == null) {
				return;
			}
		}
		if (column == 4)
		{
			showCommentEditor(e);
			if (oCol == null) {
				return;
			}
		}
		if (column >= 5) {
			showColumnMenu();
		}
	}

	private void showRowMenu()
	{
		int[] oCol = BasePanel3.getSharedSlots();
		if (lastEvent.getButton() == 1)
		{
			if (!table.getRowSelector(table).handleClick(lastEvent, table.getTable(table), row)) {
				return;
			}
			table.getRowModel(table).fireTableDataChanged();
			if (oCol == null) {
				return;
			}
		}
		if (lastEvent.getButton() == 3)
		{
			if (item == null) {
				return;
			}
			table.getRowSelector(table).selectRow(table.getTable(table), row);
			if (rowMenu == null)
			{
				rowMenu = new JPopupMenu();
				if (!Platform.isRestricted()) {
					rowMenu.add(new EditAction(this));
				}
				rowMenu.add(new CopyAction(this));
				rowMenu.add(new PasteAction(this));
				rowMenu.add(new FindAction(this));
				rowMenu.add(new TagAction(this));
				rowMenu.add(new CollapseSelectionAction(table.getRowSelector(table), table.getTable(table)));
				rowMenu.add(new ExpandAction(table.getRowSelector(table), table.getTable(table)));

				this.submenu = new JMenu(menuTitle);
				rowMenu.add(this.submenu);
				rowMenu.add(new ExportAction2(this));
			}
			MenuUtil.populate(this.submenu, item, null);
			rowMenu.show(table.getTable(table), lastEvent.getX(), lastEvent.getY());
		}
	}

	private void showCommentEditor(MouseEvent e)
	{
		if (item == null) {
			return;
		}
		table.getContext(table).getCommentEditor().open(table.getContext(table), item, CommentMode.EDIT, null, table.getEditorParent(table), !table.isReadOnly(table), (ok) -> {
			if (ok) {
				table.getRowModel(table).refresh();
			}
		}, table.getGraphicsConfiguration());
	}

	private void showColumnMenu()
	{
		int[] oCol = BasePanel3.getSharedSlots();

		if (table.isReadOnly(table)) {
			return;
		}
		if (lastEvent.getButton() != 3) {
			return;
		}
		if ((this.extraItem == null) && (table.getContext(table).getSettings().getMode() == 1)) {
			this.extraItem = new MarkAction(this);
		}
		if (columnMenu == null)
		{
			columnMenu = new JPopupMenu();
			columnMenu.add(new TitleMenuItem(this, ""));

			columnMenu.add(new JSeparator());

			columnMenu.add(new ColumnVisibilityItem(this, Verdict.L0));
			columnMenu.add(new ColumnVisibilityItem(this, Verdict.L1));
			columnMenu.add(new ColumnVisibilityItem(this, Verdict.L2));
			columnMenu.add(new ColumnVisibilityItem(this, Verdict.L3));
			columnMenu.add(new ColumnVisibilityItem(this, Verdict.L4));
			columnMenu.add(new ColumnVisibilityItem(this, Verdict.L5));
			columnMenu.add(new ColumnVisibilityItem(this, Verdict.NA));
			if (this.extraItem != null) {
				columnMenu.add(this.extraItem);
			}
			columnMenu.add(table.getColumnActions(table).commonItem);
			columnMenu.add(table.getColumnActions(table).fullItem);
			if (!Platform.isRestricted())
			{
				columnMenu.add(new RemoveAction(this));
				columnMenu.add(new DuplicateAction(this));
			}
		}
		if (table.getRowModel(table).getState().isLimited())
		{
			JPopupMenu tempMenu = new JPopupMenu();
			tempMenu.add(table.getColumnActions(table).commonItem);
			if (!Platform.isRestricted()) {
				tempMenu.add(new RemoveAction(this));
			}
			tempMenu.show(table.getTable(table), lastEvent.getX(), lastEvent.getY());
			if (oCol == null) {
				return;
			}
		}
		if (this.extraItem != null)
		{
			this.extraItem.setEnabled(false);
			if (TreeNode3.isAllowed(this.item, table.getContext(table))) {
				this.extraItem.setEnabled(true);
			}
		}
		columnMenu.show(table.getTable(table), lastEvent.getX(), lastEvent.getY());
	}
}
