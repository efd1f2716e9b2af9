/*
 * Mouse handler for a tree table panel that routes each press by model column. A press can toggle
 * or range-select rows in the panel's expanded-key set, forward a click to the tree, open a
 * comment, or show one of several popup menus. Every press first records the event, row, model
 * column and the entry found at that row. The menu items, which receive this handler, then read
 * those fields back through the static accessors, so they always act on the most recent press. The
 * anchor row links successive selection clicks, and a shift-click uses it as the fixed end of the
 * range.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

class TableRowMouseHandler extends MouseAdapter {

    /**
     * Both verdict menus are built once, here, and reused for every press. The row menu also
     * carries clear items and label items, while the column menu carries only verdicts and one
     * label.
     */
    TableRowMouseHandler(TreeTablePanel2 panel) {
        this.panel = panel;
        rowMenu.add(new VerdictItem(this, Verdict.L0));
        rowMenu.add(new VerdictItem(this, Verdict.L1));
        rowMenu.add(new VerdictItem(this, Verdict.L2));
        rowMenu.add(new VerdictItem(this, Verdict.L3));
        rowMenu.add(new VerdictItem(this, Verdict.L4));
        rowMenu.add(new VerdictItem(this, Verdict.L5));
        rowMenu.add(new VerdictItem(this, Verdict.NA));
        rowMenu.add(new JSeparator());
        rowMenu.add(new ClearVerdictItem(this));
        rowMenu.add(new ClearAllItem(this));
        rowMenu.add(new JSeparator());
        rowMenu.add(new LabelItem(this, ""));
        rowMenu.add(new LabelItem(this, label));
        rowMenu.add(new LabelItem(this, ""));
        rowMenu.add(new JSeparator());
        // The details items are created only when the workspace mode level is 1. Otherwise
        // firstMenuItem and secondMenuItem stay null, and showContextMenu checks for that.
        if (TreeTablePanel2.getWorkspace(panel).getModeState().getLevel() == 1) {
            rowMenu.add(firstMenuItem = new DetailsItem(this));
        }
        columnMenu = new JPopupMenu();
        columnMenu.add(new VerdictItem(this, Verdict.L0));
        columnMenu.add(new VerdictItem(this, Verdict.L1));
        columnMenu.add(new VerdictItem(this, Verdict.L2));
        columnMenu.add(new VerdictItem(this, Verdict.L3));
        columnMenu.add(new VerdictItem(this, Verdict.L4));
        columnMenu.add(new VerdictItem(this, Verdict.L5));
        columnMenu.add(new VerdictItem(this, Verdict.NA));
        columnMenu.add(new JSeparator());
        columnMenu.add(new JSeparator());
        columnMenu.add(new LabelItem(this, ""));
        columnMenu.add(new JSeparator());
        if (TreeTablePanel2.getWorkspace(panel).getModeState().getLevel() == 1) {
            columnMenu.add(secondMenuItem = new DetailsItem(this));
        }
    }

    final TreeTablePanel2 panel;

    /**
     * The last press is kept so that handlers called later can read its button, modifiers and
     * coordinates.
     */
    private MouseEvent pressEvent;
    private int row;
    private int column;
    /**
     * The anchor starts at -1 and is set only by toggleSelection, so a shift-click reads whatever
     * row was toggled last.
     */
    private int anchorRow = -1;
    /**
     * This menu is created lazily on the first right-click over the button column, and
     * linkMenuItem is assigned at the same moment.
     */
    private JPopupMenu entryMenu;
    private final JPopupMenu rowMenu = new JPopupMenu();
    private final JPopupMenu columnMenu;
    private LinkItem linkMenuItem;
    /**
     * Entry, link and group are cleared and refilled on each press that lands on a row. Menu items
     * read them afterwards through the static accessors.
     */
    private TreeNode3 entry;
    private TreeNode4 selectionLink;
    private Node2 selectionGroup;
    private DetailsItem firstMenuItem;
    private DetailsItem secondMenuItem;

    static private final String label = "";

    /* *****************************************************/
    // table mouse events
    /* **************************************************/
    @Override
    public void mousePressed(MouseEvent me) {
        // A press outside any row returns before the column or the entry fields are updated, so
        // those fields keep the values from the earlier press.
        pressEvent = me;
        final Point point = me.getPoint();
        row = TreeTablePanel2.getTable(panel).rowAtPoint(point);
        if (row < 0) {
            return;
        }
        final int viewColumn = TreeTablePanel2.getTable(panel).columnAtPoint(point);
        column = TreeTablePanel2.getTable(panel).convertColumnIndexToModel(viewColumn);
        // The clicked cell is selected first, so the table selection matches the row that any
        // following menu or comment acts on.
        TreeTablePanel2.getTable(panel).changeSelection(row, viewColumn, false, false);
        // The three fields are reset before the lookup. A row whose value is not a TreeNode3
        // therefore leaves entry, group and link all null.
        entry = null;
        selectionGroup = null;
        selectionLink = null;
        final Object object = TreeTablePanel2.getTableModel(panel).valueAt(row);
        if (object instanceof TreeNode3) {
            entry = (TreeNode3) object;
            selectionGroup = entry.getHeader();
            selectionLink = entry.getBody();
        }
        // The special columns are checked in a fixed order: select, then mouse, then comment.
        // Presses on any other column fall through to the context menu.
        if (column == TreeTablePanel2.getTableModel(panel).selectColumn) {
            handleSelectClick();
            return;
        }
        if (column == TreeTablePanel2.getTableModel(panel).mouseColumn) {
            handleButtonClick();
            return;
        }
        if (column == TreeTablePanel2.getTableModel(panel).commentColumn) {
            showComment();
            return;
        }
        showContextMenu();
    }

    /**
     * The modifier test uses the extended mask, so it reports whether Shift was held at the time
     * of the press.
     */
    private void handleSelectClick() {
        if ((pressEvent.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) == MouseEvent.SHIFT_DOWN_MASK) {
            // shift-click extends the selection from the last toggled row
            final Object entry2 = TreeTablePanel2.getTableModel(panel).valueAt(anchorRow);
            // Classes are compared exactly, so subclasses of TreeNode4 or LabelWrapper do not
            // match. An anchor value of any other type ends the click without firing a table
            // update.
            if (entry2.getClass() == TreeNode4.class) {
                selectRange((TreeNode4) entry2);
            }
            else if (entry2.getClass() == LabelWrapper.class) {
                selectGroup((LabelWrapper) entry2);
            }
            else {
                return;
            }
            TreeTablePanel2.getTableModel(panel).fireTableDataChanged();
        }
        else {
            // A plain click toggles only the row under the pointer. Toggling also moves the anchor
            // there, ready for a later shift-click.
            final Object entry1 = TreeTablePanel2.getTableModel(panel).valueAt(row);
            if (entry1.getClass() == TreeNode4.class) {
                toggleSelection((TreeNode4) entry1);
            }
            if (entry1.getClass() == LabelWrapper.class) {
                toggleGroup((LabelWrapper) entry1);
            }
            TreeTablePanel2.getTableModel(panel).fireTableDataChanged();
        }
    }

    /**
     * Every row between the pointer row and the anchor, excluding the anchor itself, is set to the
     * anchor's current state. For example, with row 5 and anchor 2, rows 5, 4 and 3 are set; with
     * row 1 and anchor 4, rows 1, 2 and 3 are set. When the row equals the anchor, nothing
     * changes.
     */
    private void selectRange(TreeNode4 entry1) {
        final boolean selected = TreeTablePanel2.getExpandedKeys(panel).contains(entry1);
        if (row < anchorRow) {
            for (int i = row; i < anchorRow; i++) {
                applySelection(selected, TreeTablePanel2.getTableModel(panel).valueAt(i));
            }
        }
        if (anchorRow < row) {
            for (int i = row; i > anchorRow; i--) {
                applySelection(selected, TreeTablePanel2.getTableModel(panel).valueAt(i));
            }
        }
    }

    /**
     * For a label row, the anchor state comes from the report the label wraps.
     */
    private void selectGroup(LabelWrapper labelWrapper) {
        selectRange(labelWrapper.getBody());
    }

    private void toggleGroup(LabelWrapper labelWrapper) {
        toggleSelection(labelWrapper.getBody());
    }

    /**
     * The anchor moves on every toggle, whether the key was added or removed.
     */
    private void toggleSelection(TreeNode4 entry1) {
        if (TreeTablePanel2.getExpandedKeys(panel).contains(entry1)) {
            TreeTablePanel2.getExpandedKeys(panel).remove(entry1);
        }
        else {
            TreeTablePanel2.getExpandedKeys(panel).add(entry1);
        }
        anchorRow = row;
    }

    /**
     * A label row changes the key of the report it wraps, and rows of any other class are ignored.
     * Because the expanded keys are a set, an add or remove that is repeated has no further
     * effect.
     */
    private void applySelection(boolean selected, Object object) {
        if (object.getClass() == TreeNode4.class) {
            final TreeNode4 report = (TreeNode4) object;
            if (selected) {
                TreeTablePanel2.getExpandedKeys(panel).add(report);
            }
            else {
                TreeTablePanel2.getExpandedKeys(panel).remove(report);
            }
        }
        if (object.getClass() == LabelWrapper.class) {
            final LabelWrapper wrapper = (LabelWrapper) object;
            final TreeNode4 report = wrapper.getBody();
            if (selected) {
                TreeTablePanel2.getExpandedKeys(panel).add(report);
            }
            else {
                TreeTablePanel2.getExpandedKeys(panel).remove(report);
            }
        }
    }

    /**
     * A left click goes to the tree, and a right click opens the per-entry menu. Presses with
     * other buttons do nothing.
     */
    private void handleButtonClick() {
        if (pressEvent.getButton() == MouseEvent.BUTTON1) {
            // The table is refreshed only when the tree reports that it handled the click.
            if (!TreeTablePanel2.getTree(panel).handleClick(pressEvent, TreeTablePanel2.getTable(panel), row)) {
                return;
            }
            TreeTablePanel2.getTableModel(panel).fireTableDataChanged();
        }
        if (pressEvent.getButton() == MouseEvent.BUTTON3) {
            if (entry == null) {
                return;
            }
            // The row is selected in the tree before the menu appears, so the menu's actions work
            // on that row.
            TreeTablePanel2.getTree(panel).selectRow(TreeTablePanel2.getTable(panel), row);
            if (entryMenu == null) {
                entryMenu = new JPopupMenu();
                entryMenu.add(new SelectRowItem(this));
                entryMenu.add(new ToggleRowItem(this));
                entryMenu.add(new CommentItem(this));
                entryMenu.add(new ToggleGroupItem(this));
                entryMenu.add(new SelectGroupItem(this));
                entryMenu.add(new CollapseSelectionAction(TreeTablePanel2.getTree(panel), TreeTablePanel2.getTable(panel)));
                entryMenu.add(new ExpandAction(TreeTablePanel2.getTree(panel), TreeTablePanel2.getTable(panel)));
                entryMenu.add(linkMenuItem = new LinkItem(this));
            }
            // The link item is disabled first and then enabled when either check passes: the entry
            // is a ReferenceLink, or it has a header.
            linkMenuItem.setEnabled(false);
            if (isSpecialEntry()) {
                linkMenuItem.setEnabled(true);
            }
            if (hasLink()) {
                linkMenuItem.setEnabled(true);
            }
            entryMenu.show(TreeTablePanel2.getTable(panel), pressEvent.getX(), pressEvent.getY());
        }
    }

    private boolean isSpecialEntry() {
        return entry instanceof ReferenceLink;
    }

    private boolean hasLink() {
        return entry == null ? false : entry.getHeader() != null;
    }

    private void showComment() {
        if (entry == null) {
            return;
        }
        // The comment can be edited only when the panel is not read-only. The callback reloads the
        // model's comments only when it reports a new comment, which avoids a table refresh after
        // the dialog is simply closed.
        TreeTablePanel2
                .getWorkspace(panel)
                .getFilterApplier()
                .openComment(TreeTablePanel2.getWorkspace(panel),
                        entry,
                        CommentMode.ENTRY,
                        TreeTablePanel2.getSession(panel),
                        null,
                        !TreeTablePanel2.isReadOnly(panel),
                        newComment -> {
                            if (newComment) {
                                TreeTablePanel2.getTableModel(panel).refreshComments();
                            }
                        },
                        panel.getGraphicsConfiguration());
    }

    /**
     * The guards run in order and any one of them ends the press: a read-only panel, an entry for
     * which TreeNode3.hasBody reports true, or a session that cannot be edited. After them, only a
     * right click shows a menu.
     */
    private void showContextMenu() {
        if (TreeTablePanel2.isReadOnly(panel)) {
            return;
        }
        if (TreeNode3.hasBody(entry)) {
            return;
        }
        if (!TreeTablePanel2.getSession(panel).isEditable()) {
            return;
        }
        if (pressEvent.getButton() == MouseEvent.BUTTON3) {
            if (TreeTablePanel2.getWorkspace(panel).getModeState().isLocked()) {
                final JPopupMenu lockPopupMenu = new JPopupMenu();
                if (lockPopupMenu.getComponentCount() > 0) {
                    lockPopupMenu.show(TreeTablePanel2.getTable(panel), pressEvent.getX(), pressEvent.getY());
                }
                return;
            }
            // Each details item is enabled only when its link or group has attributes in the
            // workspace, which is checked again on every right click.
            if (firstMenuItem != null) {
                firstMenuItem.setEnabled(false);
                if (TreeNode3.hasAttributes(selectionLink, TreeTablePanel2.getWorkspace(panel))) {
                    firstMenuItem.setEnabled(true);
                }
            }
            if (secondMenuItem != null) {
                secondMenuItem.setEnabled(false);
                if (TreeNode3.hasAttributes(selectionGroup, TreeTablePanel2.getWorkspace(panel))) {
                    secondMenuItem.setEnabled(true);
                }
            }
            // The link takes precedence: a row with a link gets the row menu, a row with only a
            // group gets the column menu, and a row with neither also gets the row menu.
            if (selectionLink != null) {
                rowMenu.show(TreeTablePanel2.getTable(panel), pressEvent.getX(), pressEvent.getY());
                return;
            }
            if (selectionGroup != null) {
                columnMenu.show(TreeTablePanel2.getTable(panel), pressEvent.getX(), pressEvent.getY());
                return;
            }
            rowMenu.show(TreeTablePanel2.getTable(panel), pressEvent.getX(), pressEvent.getY());
        }
    }

    private void dispatchItem(GroupNode group, Record record, Node2 header) {
        TreeTablePanel2.getWorkspace(panel).getModelStore().addRule(group, record, header);
    }

    /**
     * The walk runs from the given catalog item up through its parents for as long as each one
     * matches the group's filter, storing a scope for every item it passes. It stops at the first
     * item that does not match.
     */
    private void dispatchChain(GroupNode group, Record record, CatalogItem clazz) {
        final ScopedStateStore counter = TreeTablePanel2.getWorkspace(panel).getCounter();
        for (CatalogItem cursor = clazz; TreeNode3.matchesFilter(cursor, group); cursor = cursor.getParent()) {
            counter.putScope(group, record, cursor);
        }
    }

    /**
     * The static accessors below give menu items read access to the state recorded by the last
     * press, along with the dispatch helpers, without exposing the fields themselves.
     */
    static TreeNode3 getEntry(TableRowMouseHandler handler) {
        return handler.entry;
    }

    static boolean checkSpecialEntry(TableRowMouseHandler handler) {
        return handler.isSpecialEntry();
    }

    static boolean checkLink(TableRowMouseHandler handler) {
        return handler.hasLink();
    }

    static int getRow(TableRowMouseHandler handler) {
        return handler.row;
    }

    static int getColumn(TableRowMouseHandler handler) {
        return handler.column;
    }

    static Node2 getSelectionGroup(TableRowMouseHandler handler) {
        return handler.selectionGroup;
    }

    static void forwardItem(TableRowMouseHandler handler, GroupNode group, Record record, Node2 header) {
        handler.dispatchItem(group, record, header);
    }

    static TreeNode4 getSelectionLink(TableRowMouseHandler handler) {
        return handler.selectionLink;
    }

    static void forwardChain(TableRowMouseHandler handler, GroupNode group, Record record, CatalogItem clazz) {
        handler.dispatchChain(group, record, clazz);
    }
}
