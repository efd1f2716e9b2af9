/*
 * Mouse handler for a ResultPanel's table. A plain press in model column 0 toggles that row's
 * selection, and a shift-press spreads the anchor row's state up to the pressed row. Row state
 * lives in the panel's model, and the anchor row is kept between presses. The model then fires a
 * data-changed event.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RowDragSelector extends MouseAdapter {
   private MouseEvent pressedEvent;
   private int pressedRow;
   /**
    * Row last toggled, used as the start of shift ranges; it is 0 until the first toggle.
    */
   private int anchorRow;
   final ResultPanel owner;

   private RowDragSelector(ResultPanel owner) {
      this.owner = owner;
   }

   @Override
   public void mousePressed(MouseEvent event) {
      this.pressedEvent = event;
      Point point = event.getPoint();
      this.pressedRow = ResultPanel.tableOf(this.owner).rowAtPoint(point);
      // rowAtPoint gives -1 for a press outside every row, so nothing changes then.
      if (this.pressedRow < 0) {
         return;
      }

      int column = ResultPanel.tableOf(this.owner).columnAtPoint(point);
      if (ResultPanel.tableOf(this.owner).convertColumnIndexToModel(column) == 0) {
         this.selectRowRange();
      }

   }

   private void selectRowRange() {
      int flag = ControlFlags.next();
      // 64 is the shift-down modifier mask
      if ((this.pressedEvent.getModifiersEx() & 64) == 64) {
         // Every row between the anchor and the pressed row takes the anchor's state, with the
         // pressed row included and the anchor excluded. For example, anchor 2 and press 5 update
         // rows 5, 4 and 3, while press 1 and anchor 4 update rows 1, 2 and 3.
         boolean selected = ResultPanel.modelOf(this.owner).isRowSelected(this.anchorRow);
         range: {
            if (this.pressedRow < this.anchorRow) {
               for (int row = this.pressedRow; row < this.anchorRow; ++row) {
                  this.updateRowSelection(row, selected);
                  if (flag == 0) {
                     break range;
                  }
               }
            }

            if (this.anchorRow < this.pressedRow) {
               for (int row = this.pressedRow; row > this.anchorRow; --row) {
                  this.updateRowSelection(row, selected);
                  if (flag == 0) {
                     return;
                  }
               }
            }
         }

         if (flag == 0) {
            ResultPanel.modelOf(this.owner).toggleRow(this.pressedRow);
            this.anchorRow = this.pressedRow;
         }
      } else {
         ResultPanel.modelOf(this.owner).toggleRow(this.pressedRow);
         this.anchorRow = this.pressedRow;
      }

      ResultPanel.modelOf(this.owner).fireTableDataChanged();
   }

   private void updateRowSelection(int row, boolean selected) {
      int flag = ControlFlags.next();
      if (selected) {
         ResultPanel.modelOf(this.owner).setRowSelected(row, selected);
         if (flag != 0) {
            return;
         }
      }

      ResultPanel.modelOf(this.owner).deselectRow(row);
   }

   // Package-private entry point for the owning view.
   RowDragSelector(ResultPanel owner, Object marker) {
      this(owner);
   }
}
