/*
 * Dispatches mouse presses on the TreeTablePanel3 table by the model column under the pointer.
 * Depending on the column it marks rows, shows rating details, expands the tree or opens a row
 * popup, begins an edit, opens a selection dialog, shows a layer's policy menu, opens a comment,
 * or shows a level popup. mousePressed stores the event, row, model column and row item in fields
 * that the helpers and the static accessors read afterwards. When getSharedSlots returns null,
 * handling stops after the first matching column; otherwise later checks run too. The row, cell
 * and header popups are each built once and reused.
 */
package app.ui;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

class TableMouseListener3 extends MouseAdapter {
    /**
     * pressEvent is overwritten on every press, even one outside the rows. row and column hold the
     * latest press, and column is a model index.
     */
    private MouseEvent pressEvent;
    private int row;
    private int column;
    /**
     * Anchor for shift-range marking. It stays -1 until a plain press on the mark column, and a
     * shift press before that does nothing.
     */
    private int lastSelectedRow = -1;
    private JPopupMenu rowPopup;
    private JPopupMenu cellPopup;
    private JPopupMenu headerPopup;
    /**
     * Non-null only when the pressed row's object is a Node2.
     */
    private Node2 item;
    /**
     * Created only if the session used secondary mode when the header popup was first built. Its
     * enabled state is recomputed before each show.
     */
    private MarkAction specialItem;
    private JMenu subMenu;
    final TreeTablePanel3 table;

    /**
     * Twelve entries filled by the static initializer and used as menu titles, message keys and
     * exemption keys.
     */
    private static final String[] labels;

    private TableMouseListener3(TreeTablePanel3 table) {
        this.table = table;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        int[] flags = BasePanel3.getSharedSlots();
        pressEvent = e;

        Point point = e.getPoint();
        // rowAtPoint returns -1 outside all rows. The press then ends here, leaving column and
        // item as they were from the previous press.
        row = TreeTablePanel3.getTable(table).rowAtPoint(point);
        if (row < 0) {
            return;
        }
        int viewColumn = TreeTablePanel3.getTable(table).columnAtPoint(point);
        // Kept as a model index so it matches the model's column fields after the user reorders
        // columns. For example, model column 3 dragged to view position 0 gives viewColumn 0 and
        // column 3.
        column = TreeTablePanel3.getTable(table).convertColumnIndexToModel(viewColumn);

        // Cleared first so a row whose object is not a Node2 leaves item null rather than the
        // previous press's item.
        item = null;
        Object rowItem = TreeTablePanel3.getTableModel(table).getRowObject(row);
        if (rowItem instanceof Node2) {
            item = (Node2)rowItem;
        }

        // Each check compares against a column index held by the table model. With null slots the
        // first match returns, so later checks only run for columns that match none of the earlier
        // ones.
        if (column == TreeTablePanel3.getTableModel(table).markColumn) {
            extendSelection();
            if (flags == null) {
                return;
            }
        }
        if (column == TreeTablePanel3.getTableModel(table).detailsColumn) {
            openDetails(pressEvent);
            if (flags == null) {
                return;
            }
        }
        if (column == TreeTablePanel3.getTableModel(table).valueColumn) {
            handleRowClick();
            if (flags == null) {
                return;
            }
        }
        if (column == TreeTablePanel3.getTableModel(table).hiddenColumn) {
            beginEdit();
            if (flags == null) {
                return;
            }
        }
        if (column == TreeTablePanel3.getTableModel(table).editDialogColumn) {
            openEditDialog();
            if (flags == null) {
                return;
            }
        }
        {
            // A non-null layer marks a layer column. Its state for the current profile is what the
            // value menu applies or removes.
            Layer layer = TreeTablePanel3.getTableModel(table).layerAt(column);
            if (layer != null) {
                Applier applier = TreeTablePanel3.getTableModel(table).layerAt(column).stateFor(TreeTablePanel3.getProfile(table));
                showValueMenu(applier);
                if (flags == null) {
                    return;
                }
            }
        }
        if (column == TreeTablePanel3.getTableModel(table).noteColumn) {
            showComment();
            if (flags == null) {
                return;
            }
        }
        // Last fallback: columns backed by a record get the level popup.
        if (TreeTablePanel3.getTableModel(table).recordAt(column) != null) {
            showCellMenu();
        }
    }

    private void extendSelection() {
        int[] flags = BasePanel3.getSharedSlots();
        // With Shift held, the rows between the pressed row and the anchor take the anchor's
        // current mark state. Example: anchor 2 is marked and Shift is pressed on row 5, so rows
        // 5, 4 and 3 are set marked and row 2 is untouched. With non-null slots each loop stops
        // after its first row.
        if ((pressEvent.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) == InputEvent.SHIFT_DOWN_MASK) {
            if (lastSelectedRow < 0) {
                return;
            }
            Object rowItem = TreeTablePanel3.getTableModel(table).getRowObject(lastSelectedRow);
            if (rowItem == null) {
                return;
            }
            if (!(rowItem instanceof Node2)) {
                return;
            }
            boolean marked = TreeTablePanel3.getTableModel(table).isMarked((Node2)rowItem);
            // Upward range, e.g. row 1 with anchor 4 sets rows 1, 2 and 3.
            if (row < lastSelectedRow) {
                for (int r = row; r < lastSelectedRow; r++) {
                    TreeTablePanel3.getTableModel(table).setMarked(r, marked);
                    if (flags != null) {
                        break;
                    }
                }
            }
            if (lastSelectedRow < row) {
                for (int r = row; r > lastSelectedRow; r--) {
                    TreeTablePanel3.getTableModel(table).setMarked(r, marked);
                    if (flags != null) {
                        return;
                    }
                }
            }
            {
                // Skipped when slots are null, so a completed shift range leaves the anchor where
                // it was.
                if (flags != null) {
                    TreeTablePanel3.getTableModel(table).toggleMark(TreeTablePanel3.getTableModel(table).getRowObject(row));
                    lastSelectedRow = row;
                }
            }
        } else {
            // A plain press toggles the pressed row and makes it the new anchor.
            TreeTablePanel3.getTableModel(table).toggleMark(TreeTablePanel3.getTableModel(table).getRowObject(row));
            lastSelectedRow = row;
        }
        // Refreshes the whole table because a range can change many rows at once.
        TreeTablePanel3.getTableModel(table).fireTableDataChanged();
    }

    private void handleRowClick() {
        int[] flags = BasePanel3.getSharedSlots();
        if (pressEvent.getButton() == MouseEvent.BUTTON1) {
            // The left press goes to the tree together with the table and row. Only when
            // handleClick returns true is the model refreshed.
            if (!TreeTablePanel3.getTree(table).handleClick(pressEvent, TreeTablePanel3.getTable(table), row)) {
                return;
            }
            TreeTablePanel3.getTableModel(table).fireTableDataChanged();

            if (flags == null) {
                return;
            }
        }

        // A right press on a Node2 row selects that row in the tree, then shows the row popup at
        // the press point.
        if (pressEvent.getButton() == MouseEvent.BUTTON3) {
            if (item == null) {
                return;
            }

            TreeTablePanel3.getTree(table).selectRow(TreeTablePanel3.getTable(table), row);

            // The edition and exemption checks run only while the popup is first built. Later
            // changes to them do not alter the menu.
            if (rowPopup == null) {
                rowPopup = new JPopupMenu();
                if (!Edition.isEditionFour()) {
                    rowPopup.add(new EditAction(TableMouseListener3.this));
                }
                rowPopup.add(new CopyAction(TableMouseListener3.this));
                rowPopup.add(new PasteAction(TableMouseListener3.this));
                rowPopup.add(new FindAction(TableMouseListener3.this));
                rowPopup.add(new TagAction(TableMouseListener3.this));
                rowPopup.add(new CollapseSelectionAction(TreeTablePanel3.getTree(table), TreeTablePanel3.getTable(table)));
                rowPopup.add(new ExpandAction(TreeTablePanel3.getTree(table), TreeTablePanel3.getTable(table)));

                subMenu = new JMenu(labels[11]);
                rowPopup.add(subMenu);

                rowPopup.add(new ExportAction2(TableMouseListener3.this));
                if (supportsMultiSelect()) {
                    rowPopup.add(new ItemAction7(TableMouseListener3.this, false));
                    rowPopup.add(new ItemAction7(TableMouseListener3.this, true));
                }
                if (ExemptionRegistry.isExempt(labels[3])) {
                    rowPopup.add(new ItemAction8(TableMouseListener3.this));
                }
            }

            // Refilled for the current item and profile each time, since the popup itself is
            // reused.
            MenuUtil.populate(subMenu, item, TreeTablePanel3.getProfile(table));
            rowPopup.show(TreeTablePanel3.getTable(table), pressEvent.getX(), pressEvent.getY());
        }
    }

    private boolean supportsMultiSelect() {
        return false;
    }

    /**
     * Needs a Node2 row and a writable panel. It adds an option for the item and marks the panel
     * modified.
     */
    private void beginEdit() {
        if (item == null) {
            return;
        }
        if (TreeTablePanel3.isReadOnly(table)) {
            return;
        }
        TreeTablePanel3.getTableModel(table).addOption(item);
        TreeTablePanel3.setModified(table, true);
    }

    private void openEditDialog() {
        int[] flags = BasePanel3.getSharedSlots();

        if (pressEvent.getButton() == MouseEvent.BUTTON1) {
            // Only a double left press opens the dialog, and a single press does nothing here.
            if (pressEvent.getClickCount() < 2) {
                return;
            }
            if (item == null) {
                return;
            }

            // The item is evaluated for the current profile. When its set cannot be edited, the
            // dialog is opened read-only through the fourth argument.
            ItemSet itemSet = item.evaluate(TreeTablePanel3.getProfile(table));
            boolean editable = itemSet.canEdit();
            SelectionDialog2 dialog = new SelectionDialog2(item.toString(), TreeTablePanel3.getSession(table),
                    itemSet.getItems(), !editable, Messages.fromEvent(pressEvent));
            // Changes are written only for an editable set and a confirmed dialog. The item is
            // evaluated again for the write, and the filter is reset afterwards so the table
            // reflects the new selection.
            if (editable) {
                if (dialog.isConfirmed()) {
                    item.evaluate(TreeTablePanel3.getProfile(table)).replaceAll(dialog.getSelected());
                    table.resetFilter();
                }
            }

            if (flags == null) {
                return;
            }
        }

        // A right press shows the cell popup. The expand and collapse entries come from the
        // panel's config, and the remove and duplicate entries are added outside edition four.
        if (pressEvent.getButton() == MouseEvent.BUTTON3) {
            if (cellPopup == null) {

                cellPopup = new JPopupMenu();
                cellPopup.add(new ItemAction9(TableMouseListener3.this));
                cellPopup.add(TreeTablePanel3.getConfig(table).expandAction);

                cellPopup.add(TreeTablePanel3.getConfig(table).collapseAction);

                if (!Edition.isEditionFour()) {
                    cellPopup.add(new RemoveAction(TableMouseListener3.this));
                    cellPopup.add(new DuplicateAction(TableMouseListener3.this));
                }
            }
            cellPopup.show(TreeTablePanel3.getTable(table), pressEvent.getX(), pressEvent.getY());
        }
    }

    private void showValueMenu(Applier applier) {
        // A read-only panel ignores both buttons here.
        if (TreeTablePanel3.isReadOnly(table)) {
            return;
        }

        // A left press applies the layer's state to the row's item directly without any menu.
        if (SwingUtilities.isLeftMouseButton(pressEvent)) {
            TreeTablePanel3.getTableModel(table).applyPolicy(applier, item);
            return;
        }

        // A right press builds a new menu each time, so its listeners close over this applier.
        // They read the item field when an entry is chosen.
        JPopupMenu menu = new JPopupMenu();

        JMenuItem add = new JMenuItem(Messages.get(labels[4]));
        menu.add(add);
        add.addActionListener(actionEvent -> {
            int[] flags = BasePanel3.getSharedSlots();
            // With no Node2 row, the action targets the whole node tree from Registry. With
            // non-null slots it then also runs for the null item.
            if (item == null) {
                TreeTablePanel3.getTableModel(table).applyPolicy(applier, Registry.getNodeTree(), true);
                if (flags == null) {
                    return;
                }
            }
            TreeTablePanel3.getTableModel(table).applyPolicy(applier, item, true);
        });

        JMenuItem remove = new JMenuItem(Messages.get(labels[8]));
        menu.add(remove);
        remove.addActionListener(actionEvent -> {
            int[] flags = BasePanel3.getSharedSlots();
            if (item == null) {
                TreeTablePanel3.getTableModel(table).applyPolicy(applier, Registry.getNodeTree());
                if (flags == null) {
                    return;
                }
            }
            TreeTablePanel3.getTableModel(table).removePolicy(applier, item);
        });

        JMenuItem addByTag = new JMenuItem(Messages.get(labels[5]));
        menu.add(addByTag);
        addByTag.addActionListener(actionEvent -> {
            // Asks for a tag selection in an OK/Cancel dialog. Cancel or an empty selection does
            // nothing; otherwise the chosen entries pass through a SelectionTracker, and its
            // selection is applied.
            SelectionTreePanel panel = new SelectionTreePanel(Collections.emptyList(), -1);
            int[] flags = BasePanel3.getSharedSlots();
            SelectionPanel2 selectionPanel = new SelectionPanel2(TableMouseListener3.this, panel, panel);
            int res = JOptionPane.showConfirmDialog((Component)actionEvent.getSource(), selectionPanel,
                    Messages.get(labels[1]), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
            if (res != JOptionPane.OK_OPTION) {
                return;
            }

            if (panel.getSelected().isEmpty()) {
                return;
            }

            SelectionTracker tracker = new SelectionTracker();
            tracker.markSelected(panel.getSelected());

            if (item == null) {
                TreeTablePanel3.getTableModel(table).applyPolicy(applier, Registry.getNodeTree(), tracker.getSelected());
                if (flags == null) {
                    return;
                }
            }

            TreeTablePanel3.getTableModel(table).applyPolicy(applier, item, tracker.getSelected());
        });

        // The remove-by-tag entry appears only when labels[0] is exempt. It mirrors add-by-tag but
        // calls removePolicy.
        if (ExemptionRegistry.isExempt(labels[0])) {
            JMenuItem removeByTag = new JMenuItem(Messages.get(labels[2]));
            menu.add(removeByTag);
            removeByTag.addActionListener(actionEvent -> {
                SelectionTreePanel panel = new SelectionTreePanel(Collections.emptyList(), -1);
                int[] flags = BasePanel3.getSharedSlots();
                SelectionPanel2 selectionPanel = new SelectionPanel2(TableMouseListener3.this, panel, panel);
                int res = JOptionPane.showConfirmDialog((Component)actionEvent.getSource(), selectionPanel,
                        Messages.get(labels[6]), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
                if (res != JOptionPane.OK_OPTION) {
                    return;
                }

                if (panel.getSelected().isEmpty()) {
                    return;
                }

                SelectionTracker tracker = new SelectionTracker();
                tracker.markSelected(panel.getSelected());

                if (item == null) {
                    TreeTablePanel3.getTableModel(table).removePolicy(applier, Registry.getNodeTree(), tracker.getSelected());
                    if (flags == null) {
                        return;
                    }
                }

                TreeTablePanel3.getTableModel(table).removePolicy(applier, item, tracker.getSelected());
            });
        }

        JMenuItem revert = new JMenuItem(Messages.get(labels[7]));
        menu.add(revert);
        revert.addActionListener(actionEvent -> {
            // This is the same call as the add entry but with false as the flag.
            boolean include = false;
            int[] flags = BasePanel3.getSharedSlots();
            if (item == null) {
                TreeTablePanel3.getTableModel(table).applyPolicy(applier, Registry.getNodeTree(), include);
                if (flags == null) {
                    return;
                }
            }
            TreeTablePanel3.getTableModel(table).applyPolicy(applier, item, include);
        });

        JMenuItem applyItem = new JMenuItem(Messages.get(labels[10]));
        menu.add(applyItem);
        // With no Node2 row and null slots, every registered node propagates the layer before the
        // refresh. With non-null slots the first node is handled and the action returns before the
        // refresh. An empty registry propagates nothing.
        applyItem.addActionListener(actionEvent -> {
            int[] flags = BasePanel3.getSharedSlots();
            // The layer is looked up when the entry is chosen, from the column field as it is at
            // that moment.
            Layer layer = TreeTablePanel3.getTableModel(table).layerAt(column);
            if (item == null) {
                for (Node2 node : Registry.getNodes()) {
                    node.propagate(layer, TreeTablePanel3.getProfile(table), null);
                    if (flags != null) {
                        return;
                    }
                    if (flags != null) {
                        break;
                    }
                }
                if (flags != null) {
                    item.propagate(layer, TreeTablePanel3.getProfile(table), null);
                }
            } else {
                item.propagate(layer, TreeTablePanel3.getProfile(table), null);
            }
            TreeTablePanel3.getTableModel(table).fireTableDataChanged();
        });

        JMenuItem applyUpItem = new JMenuItem(Messages.get(labels[9]));
        menu.add(applyUpItem);
        // Same pattern as the entry above, but each node calls propagateUp and no third argument
        // is passed.
        applyUpItem.addActionListener(actionEvent -> {
            int[] flags = BasePanel3.getSharedSlots();
            Layer layer = TreeTablePanel3.getTableModel(table).layerAt(column);
            if (item == null) {
                for (Node2 node : Registry.getNodes()) {
                    node.propagateUp(layer, TreeTablePanel3.getProfile(table));
                    if (flags != null) {
                        return;
                    }
                    if (flags != null) {
                        break;
                    }
                }
                if (flags != null) {
                    item.propagateUp(layer, TreeTablePanel3.getProfile(table));
                }
            } else {
                item.propagateUp(layer, TreeTablePanel3.getProfile(table));
            }
            TreeTablePanel3.getTableModel(table).fireTableDataChanged();
        });

        menu.show(TreeTablePanel3.getTable(table), pressEvent.getX(), pressEvent.getY());
    }

    private void showComment() {
        // Opens the comment for a Node2 row, editable only when the panel is not read-only. The
        // callback stops table editing when it receives true.
        if (item == null) {
            return;
        }

        TreeTablePanel3.getSession(table).getFilterApplier().openComment(TreeTablePanel3.getSession(table), item,
                CommentMode.DEFAULT, TreeTablePanel3.getProfile(table), null, !TreeTablePanel3.isReadOnly(table),
                result -> {
                    if (result) {
                        TreeTablePanel3.getTableModel(table).stopEditing();
                    }
                }, table.getGraphicsConfiguration());
    }

    private void openDetails(MouseEvent e) {
        // Any exception, including a failed cast of item to TreeNode3, is logged instead of being
        // thrown out of the mouse handler.
        try {
            if (item == null) {
                return;
            }

            Rating rating = TreeTablePanel3.getTreeFilter(table).rate((TreeNode3)item);
            // With no rating for the item, no dialog is shown.
            if (rating == null) {
                return;
            }
            String details = rating.describe(item, TreeTablePanel3.getSession(table));
            ContentDialog dialog = new ContentDialog(item.getText(), details, Messages.fromEvent(e));
            dialog.showDialogWithLayout();
        } catch (Exception ex) {
            Log.logException(ex);
        }
    }

    private void showCellMenu() {
        int[] flags = BasePanel3.getSharedSlots();
        if (TreeTablePanel3.isReadOnly(table)) {
            return;
        }

        // Only a right press shows a popup here.
        if (pressEvent.getButton() != MouseEvent.BUTTON3) {
            return;
        }

        // Built once. Whether the MarkAction entry exists is decided by the session's mode at this
        // first build.
        if (headerPopup == null) {
            headerPopup = new JPopupMenu();
            headerPopup.add(new TitleMenuItem(TableMouseListener3.this, ""));
            headerPopup.add(new JSeparator());
            // One level entry for each of L0 to L5, then NA, in that order.
            headerPopup.add(new LevelAction(TableMouseListener3.this, Verdict.L0));
            headerPopup.add(new LevelAction(TableMouseListener3.this, Verdict.L1));
            headerPopup.add(new LevelAction(TableMouseListener3.this, Verdict.L2));
            headerPopup.add(new LevelAction(TableMouseListener3.this, Verdict.L3));
            headerPopup.add(new LevelAction(TableMouseListener3.this, Verdict.L4));
            headerPopup.add(new LevelAction(TableMouseListener3.this, Verdict.L5));
            headerPopup.add(new LevelAction(TableMouseListener3.this, Verdict.NA));

            if (TreeTablePanel3.getSession(table).usesSecondaryMode()) {
                specialItem = new MarkAction(TableMouseListener3.this);
                headerPopup.add(specialItem);
            }

            headerPopup.add(TreeTablePanel3.getConfig(table).expandAction);

            headerPopup.add(TreeTablePanel3.getConfig(table).collapseAction);

            if (!Edition.isEditionFour()) {
                headerPopup.add(new RemoveAction(TableMouseListener3.this));
                headerPopup.add(new DuplicateAction(TableMouseListener3.this));
            }
        }

        // An editable record gets a smaller popup instead. With null slots the method returns
        // after it, and with non-null slots the header popup is shown as well.
        if (TreeTablePanel3.getTableModel(table).recordAt(column).isEditable()) {
            JPopupMenu columnPopup = new JPopupMenu();
            columnPopup.add(TreeTablePanel3.getConfig(table).expandAction);

            if (!Edition.isEditionFour()) {
                columnPopup.add(new RemoveAction(TableMouseListener3.this));
            }

            columnPopup.show(TreeTablePanel3.getTable(table), pressEvent.getX(), pressEvent.getY());

            if (flags == null) {
                return;
            }
        }

        // Disabled first so each show recomputes it. It is enabled only when the item matches the
        // tree filter's key.
        if (specialItem != null) {
            specialItem.setEnabled(false);
            if (TreeNode3.matchesFilter(item, TreeTablePanel3.getTreeFilter(table).getKey())) {
                specialItem.setEnabled(true);
            }
        }

        headerPopup.show(TreeTablePanel3.getTable(table), pressEvent.getX(), pressEvent.getY());
    }

    // The second argument is unused.
    TableMouseListener3(TreeTablePanel3 table, ConstructorMarker access) {
        this(table);
    }

    /**
     * Each of these accessors returns a field as set by the latest mousePressed.
     */
    static Node2 itemOf(TableMouseListener3 listener) {
        return listener.item;
    }

    static int columnOf(TableMouseListener3 listener) {
        return listener.column;
    }

    static int rowOf(TableMouseListener3 listener) {
        return listener.row;
    }

    static MouseEvent pressEventOf(TableMouseListener3 listener) {
        return listener.pressEvent;
    }

    /**
     * Dispatches on the owner's type. Anything that is neither a RowMouseHandler nor a
     * TableMouseListener3 fails the cast with ClassCastException.
     */
    static TreeTablePanel3 panelOf(Object owner) {
        return owner instanceof RowMouseHandler ? ((RowMouseHandler) owner).table : ((TableMouseListener3) owner).table;
    }

    static Node2 itemOf(Object owner) {
        return owner instanceof RowMouseHandler ? RowMouseHandler.itemOf((RowMouseHandler) owner)
                : itemOf((TableMouseListener3) owner);
    }

    static int columnOf(Object owner) {
        return owner instanceof RowMouseHandler ? RowMouseHandler.columnOf((RowMouseHandler) owner)
                : columnOf((TableMouseListener3) owner);
    }

    static int rowOf(Object owner) {
        return owner instanceof RowMouseHandler ? RowMouseHandler.rowOf((RowMouseHandler) owner)
                : rowOf((TableMouseListener3) owner);
    }

    // The pressed cell, or the selected cells when the pressed one is among them; columns as model indices.
    static int[][] cellsOf(Object owner) {
        DataTable view = TreeTablePanel3.getTable(panelOf(owner));
        int row = rowOf(owner);
        int column = columnOf(owner);
        // isCellSelected takes a view column, so the stored model column is converted back. If the
        // pressed cell is not selected, the single pressed cell is returned.
        int viewColumn = view.convertColumnIndexToView(column);
        if (!view.isCellSelected(row, viewColumn)) {
            return new int[][] {{row}, {column}};
        }
        // Selected view columns are rewritten in place as model indices. For example, view columns
        // {0, 2} showing model columns 3 and 1 give {3, 1}, paired with every selected row.
        int[] columns = view.getSelectedColumns();
        for (int i = 0; i < columns.length; i++) {
            columns[i] = view.convertColumnIndexToModel(columns[i]);
        }
        return new int[][] {view.getSelectedRows(), columns};
    }

    // Decodes the string table; the second part uses a different mask.
    static {
        String[] arr = new String[12];
        int arrIndex = 0;
        int i = -1;
        String s = "";
        int len = s.length();
        char key = 12;
        int mask = 11;
        boolean lastPart = false;
        while (true) {
            // Both parts store into the same array through one running index, so the second part's
            // entries follow the first part's.
            if (s.isEmpty()) { labels = arr; break; }
            i++;
            char[] arr1 = s.substring(i, i + key).toCharArray();
            int j = 0;
            do {
                arr1[j] = (char)(arr1[j] ^ (mask ^ (j % 7 == 5 ? 'f' :
                                 j % 7 == 4 ? ')' :
                                 j % 7 == 1 ? '/' :
                                 j % 7 == 6 ? '8' :
                                 j % 7 == 0 ? 4 :
                                 j % 7 == 3 ? ']' : 'w')));
                j++;
            } while (j < arr1.length);

            String chars = new String(arr1).intern();
            arr[arrIndex++] = chars;
            i += key;
            if (i < len) {
                key = s.charAt(i);
                continue;
            }
            // When the first input runs out, the loop restarts on a second input with starting key
            // 9 and mask 28. lastPart makes the next exhaustion finish.
            if (lastPart) {
                labels = arr;
                break;
            }
            s = "";
            len = s.length();
            key = 9;
            i = -1;
            mask = 28;
            lastPart = true;
        }
    }
}
