/*
 * Maps mouse clicks on an ItemTable by model column. The check column toggles the row in the
 * table's checked-items set, and shift spreads the anchor row's state over a range. The icon
 * column opens a NodeEditorDialog, and other columns run the open action on a double-click. The
 * click's event and row are kept in fields for the private helpers.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * Handles clicks on the table rows: toggles the check column, opens the
 * editor from the icon column and runs the open action on a double-click.
 */
class RowSelectionMouseAdapter extends MouseAdapter {

   private MouseEvent lastEvent;
   /**
    * Row of the last completed plain toggle, which is the fixed end of a shift range; it is -1
    * before any toggle.
    */
   private int anchorRow = -1;
   private int clickedRow;
   /**
    * Cleared when an editor opens, so icon clicks are ignored until setEnabled sets it again.
    */
   private boolean enabled = true;
   final ItemTable table;



   private RowSelectionMouseAdapter(final ItemTable table) {
      super();
      this.table = table;
   }

   RowSelectionMouseAdapter(final ItemTable table, final AccessTag tag) {
      this(table);
   }

   @Override
   public void mouseClicked(final MouseEvent event) {

      this.lastEvent = event;
      this.clickedRow = ItemTable.getTable(this.table).rowAtPoint(event.getPoint());

      if (this.clickedRow < 0) return;

      final int viewColumn = ItemTable.getTable(this.table).columnAtPoint(event.getPoint());
      // Model index, so the column checks still hold when the user reorders columns.
      final int modelColumn = ItemTable.getTable(this.table).convertColumnIndexToModel(viewColumn);

      if (modelColumn == ItemTableModel2.checkColumn) {
         toggleSelection();

      }
      else if (modelColumn == ItemTableModel2.iconColumn) {
         openRow();

      }
      else {

         // Single clicks here do nothing; the row is selected first so the selection matches it
         // when the open action runs.
         if (event.getClickCount() < 2) return;

         ((JTable) event.getSource()).setRowSelectionInterval(this.clickedRow, this.clickedRow);

         ItemTable.getOpenAction(this.table).actionPerformed(null);

      }
   }

   private void toggleSelection() {

      final boolean shared = CellFormatter2.isTraceOn();

      if (ItemTable.isReadOnly(this.table)) return;

      if ((this.lastEvent.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) == MouseEvent.SHIFT_DOWN_MASK) {
         // Shift range: the clicked row and every row between it and the anchor get the anchor's
         // checked state, e.g. anchor 2 and click 5 sets rows 5, 4 and 3; when isTraceOn is false
         // only the clicked row is applied.
         final NodeSource anchorItem = ItemTable.getTableModel(this.table).getItem(this.anchorRow);
         final boolean checked = ItemTable.getCheckedItems(this.table).contains(anchorItem);
         ranges: {
            if (this.clickedRow < this.anchorRow) {
               for (int i = this.clickedRow; i < this.anchorRow; i++) {
                  this.applySelection(checked, ItemTable.getTableModel(this.table).getItem(i));
                  if (!shared) break ranges;
               }
            }
            if (this.anchorRow < this.clickedRow) {
               for (int i = this.clickedRow; i > this.anchorRow; i--) {
                  this.applySelection(checked, ItemTable.getTableModel(this.table).getItem(i));
                  if (!shared) return;
               }
            }
         }
         if (shared) {
            ItemTable.getTableModel(this.table).fireTableDataChanged();
            return;
         }
      }
      // Plain toggle flips the item's membership, though with isTraceOn false a removed item is
      // added straight back; only this path moves the anchor.
      final NodeSource item = ItemTable.getTableModel(this.table).getItem(this.clickedRow);
      if (ItemTable.getCheckedItems(this.table).contains(item)) {
         ItemTable.getCheckedItems(this.table).remove(item);
         if (!shared) {
            ItemTable.getCheckedItems(this.table).add(item);
         }

      }
      else {
         ItemTable.getCheckedItems(this.table).add(item);
      }

      this.anchorRow = this.clickedRow;

      ItemTable.getTableModel(this.table).fireTableDataChanged();
   }

   private void applySelection(final boolean selectable,
                               final NodeSource item) {
      final boolean guarded = CellFormatter2.isStrictOn();

      // Adds when the anchor was checked, otherwise removes; with isStrictOn true an added item is
      // removed again.
      if (selectable) {
         ItemTable.getCheckedItems(this.table).add(item);
         if (!guarded) return;
      }
      ItemTable.getCheckedItems(this.table).remove(item);
   }

   private void openRow() {
      if (!this.enabled) return;
      this.enabled = false;
      final NodeSource item = ItemTable.getTableModel(this.table).getItem(this.clickedRow);
      new NodeEditorDialog(new EditCallback(this, null), item, ItemTable.getTitle(this.table), Messages.titleFor(this.lastEvent));

   }

   static boolean setEnabled(final RowSelectionMouseAdapter adapter, final boolean enabled) {
      adapter.enabled = enabled;
      return enabled;
   }
}
