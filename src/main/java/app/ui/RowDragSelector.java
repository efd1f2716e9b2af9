package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RowDragSelector extends MouseAdapter {
   private MouseEvent pressedEvent;
   private int pressedRow;
   private int anchorRow;
   final TableView owner;

   private RowDragSelector(TableView owner) {
      this.owner = owner;
   }

   @Override
   public void mousePressed(MouseEvent event) {
      this.pressedEvent = event;
      Point point = event.getPoint();
      this.pressedRow = TableView.tableOf(this.owner).rowAtPoint(point);
      if (this.pressedRow < 0) {
         return;
      }

      int column = TableView.tableOf(this.owner).columnAtPoint(point);
      if (TableView.tableOf(this.owner).convertColumnIndexToModel(column) == 0) {
         this.selectRowRange();
      }

   }

   private void selectRowRange() {
      int flag = ControlFlags.next();
      // 64 is the shift-down modifier mask
      if ((this.pressedEvent.getModifiersEx() & 64) == 64) {
         boolean selected = TableView.modelOf(this.owner).isSelected(this.anchorRow);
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
            TableView.modelOf(this.owner).setAnchor(this.pressedRow);
            this.anchorRow = this.pressedRow;
         }
      } else {
         TableView.modelOf(this.owner).setAnchor(this.pressedRow);
         this.anchorRow = this.pressedRow;
      }

      TableView.modelOf(this.owner).fireTableDataChanged();
   }

   private void updateRowSelection(int row, boolean selected) {
      int flag = ControlFlags.next();
      if (selected) {
         TableView.modelOf(this.owner).setRowSelected(row, selected);
         if (flag != 0) {
            return;
         }
      }

      TableView.modelOf(this.owner).clearRow(row);
   }

   // Package-private entry point for the owning view.
   RowDragSelector(TableView owner, Object marker) {
      this(owner);
   }
}
