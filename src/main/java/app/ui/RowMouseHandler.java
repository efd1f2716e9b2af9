/*
 * Handles presses on tree-table rows. Each press records the event, row, model column and the
 * row's Node2 item, then dispatches by model column: column 3 opens the row menu, column 4 the
 * comment editor, and columns 5 and up a level popup. The menu actions are built with this handler
 * and can read the recorded state back through the static accessors. Both popups are built once on
 * first use and reused; only the submenu contents and the mark item's enabled state are refreshed
 * on each show.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

class RowMouseHandler extends MouseAdapter
{
	/**
	 * Kept so the menu methods can read the button and coordinates of the press that opened them.
	 */
	private MouseEvent lastEvent;
	private int row;
	private int column;
	private JPopupMenu rowMenu;
	private JPopupMenu columnMenu;
	/**
	 * Stays null when the row object is not a Node2, in which case the row popup and comment
	 * editor do nothing.
	 */
	private Node2 item;
	private MarkAction extraItem;
	private JMenu submenu;

	final TreeTablePanel3 table;
	private static final String menuTitle;

	static
	{
		// XOR-decodes the string constant
		char[] theArray = "".toCharArray();
		int n = theArray.length;
		int i = 0;
		// short strings are decoded once before the bounds check
		boolean skipCheck = n <= 1 && n > 0;
		while (skipCheck || i < n)
		{
			skipCheck = false;
			char keyChar = theArray[i];
			int rem = i % 7;
			// The key repeats every seven positions: i % 7 picks one of seven constants, so index
			// 9 uses the same constant as index 2.
			char keyConst = rem == 0 ? 'N'
					: rem == 1 ? ' '
					: rem == 2 ? '\002'
					: rem == 3 ? 'f'
					: rem == 4 ? 'f'
					: rem == 5 ? 'x'
							: '\036';
			// Each character is XORed with 'G' combined with that constant, so applying the same
			// step twice restores the input.
			keyChar ^= ('G' ^ keyConst);
			theArray[i] = keyChar;
			i++;
		}
		menuTitle = new String(theArray).intern();
	}

	RowMouseHandler(TreeTablePanel3 table)
	{
		this.table = table;
	}

	public void mousePressed(MouseEvent e)
	{
		int[] oCol = BasePanel3.getSharedSlots();

		lastEvent = e;
		Point p = e.getPoint();
		row = TreeTablePanel3.getTable(table).rowAtPoint(p);
		// rowAtPoint returns -1 outside any row; row is then stored as -1 while column and item
		// keep their earlier values.
		if (row < 0) {
			return;
		}

		int viewCol = TreeTablePanel3.getTable(table).columnAtPoint(p);
		column = TreeTablePanel3.getTable(table).convertColumnIndexToModel(viewCol);
		item = null;
		Object obj = TreeTablePanel3.getTableModel(table).getRowObject(row);
		if ((obj instanceof Node2)) {
			item = ((Node2)obj);
		}
		// The column tests are mutually exclusive, so at most one branch runs whether or not the
		// shared slots are null.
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
		// Button 1 is MouseEvent.BUTTON1 and 3 is BUTTON3; the table only refreshes when the tree
		// reports that it handled the click.
		if (lastEvent.getButton() == 1)
		{
			if (!TreeTablePanel3.getTree(table).handleClick(lastEvent, TreeTablePanel3.getTable(table), row)) {
				return;
			}
			TreeTablePanel3.getTableModel(table).fireTableDataChanged();
			if (oCol == null) {
				return;
			}
		}
		if (lastEvent.getButton() == 3)
		{
			if (item == null) {
				return;
			}
			// The row is selected before the menu opens, so the menu's actions act on the clicked
			// row.
			TreeTablePanel3.getTree(table).selectRow(TreeTablePanel3.getTable(table), row);
			if (rowMenu == null)
			{
				rowMenu = new JPopupMenu();
				// EditAction is left out when isEditionFour returns true.
				if (!Edition.isEditionFour()) {
					rowMenu.add(new EditAction(this));
				}
				rowMenu.add(new CopyAction(this));
				rowMenu.add(new PasteAction(this));
				rowMenu.add(new FindAction(this));
				rowMenu.add(new TagAction(this));
				rowMenu.add(new CollapseSelectionAction(TreeTablePanel3.getTree(table), TreeTablePanel3.getTable(table)));
				rowMenu.add(new ExpandAction(TreeTablePanel3.getTree(table), TreeTablePanel3.getTable(table)));

				this.submenu = new JMenu(menuTitle);
				rowMenu.add(this.submenu);
				rowMenu.add(new ExportAction2(this));
			}
			// The submenu is rebuilt for the current item on every show, because the popup itself
			// is reused.
			MenuUtil.populate(this.submenu, item, null);
			rowMenu.show(TreeTablePanel3.getTable(table), lastEvent.getX(), lastEvent.getY());
		}
	}

	private void showCommentEditor(MouseEvent e)
	{
		if (item == null) {
			return;
		}
		// Editing is allowed only when the table is not read-only, and the table refreshes only
		// when the callback reports success.
		TreeTablePanel3.getSession(table).getFilterApplier().openComment(TreeTablePanel3.getSession(table), item, CommentMode.EDIT, null, null, !TreeTablePanel3.isReadOnly(table), (ok) -> {
			if (ok) {
				TreeTablePanel3.getTableModel(table).fireTableDataChanged();
			}
		}, table.getGraphicsConfiguration());
	}

	private void showColumnMenu()
	{
		int[] oCol = BasePanel3.getSharedSlots();

		// Read-only tables and any button other than button 3 get no menu.
		if (TreeTablePanel3.isReadOnly(table)) {
			return;
		}
		if (lastEvent.getButton() != 3) {
			return;
		}
		if ((this.extraItem == null) && (TreeTablePanel3.getSession(table).usesSecondaryMode())) {
			this.extraItem = new MarkAction(this);
		}
		if (columnMenu == null)
		{
			columnMenu = new JPopupMenu();
			columnMenu.add(new TitleMenuItem(this, ""));

			columnMenu.add(new JSeparator());

			columnMenu.add(new LevelAction(this, Verdict.L0));
			columnMenu.add(new LevelAction(this, Verdict.L1));
			columnMenu.add(new LevelAction(this, Verdict.L2));
			columnMenu.add(new LevelAction(this, Verdict.L3));
			columnMenu.add(new LevelAction(this, Verdict.L4));
			columnMenu.add(new LevelAction(this, Verdict.L5));
			columnMenu.add(new LevelAction(this, Verdict.NA));
			if (this.extraItem != null) {
				columnMenu.add(this.extraItem);
			}
			columnMenu.add(TreeTablePanel3.getConfig(table).expandAction);
			columnMenu.add(TreeTablePanel3.getConfig(table).collapseAction);
			if (!Edition.isEditionFour())
			{
				columnMenu.add(new RemoveAction(this));
				columnMenu.add(new DuplicateAction(this));
			}
		}
		// For an editable record column a fresh, smaller popup is shown; when the shared slots are
		// null the method returns, otherwise the full column menu is shown as well.
		if (TreeTablePanel3.getTableModel(table).recordAt(column).isEditable())
		{
			JPopupMenu tempMenu = new JPopupMenu();
			tempMenu.add(TreeTablePanel3.getConfig(table).expandAction);
			if (!Edition.isEditionFour()) {
				tempMenu.add(new RemoveAction(this));
			}
			tempMenu.show(TreeTablePanel3.getTable(table), lastEvent.getX(), lastEvent.getY());
			if (oCol == null) {
				return;
			}
		}
		// The mark item is disabled first and re-enabled only when the item matches the current
		// tree filter's key.
		if (this.extraItem != null)
		{
			this.extraItem.setEnabled(false);
			if (TreeNode3.matchesFilter(this.item, TreeTablePanel3.getTreeFilter(table).getKey())) {
				this.extraItem.setEnabled(true);
			}
		}
		columnMenu.show(TreeTablePanel3.getTable(table), lastEvent.getX(), lastEvent.getY());
	}

	/**
	 * Static read access to the state of the last recorded press; item is null when that row held
	 * no Node2.
	 */
	static Node2 itemOf(RowMouseHandler handler)
	{
		return handler.item;
	}

	static int columnOf(RowMouseHandler handler)
	{
		return handler.column;
	}

	static int rowOf(RowMouseHandler handler)
	{
		return handler.row;
	}
}
