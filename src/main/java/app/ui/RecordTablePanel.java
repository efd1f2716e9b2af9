/*
 * Shows grouped legs from a PositionGrouper as a Swing table in a scroll pane, backed by a
 * ResultTableModel built from the grouper's context and legs. The constructor puts one shared
 * header renderer on every column, registers header and row mouse listeners, and then sizes the
 * columns by model index using two text renderers. Refresh, reload, export and row queries go
 * through the model, and static accessors hand the table parts to package code.
 */
package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class RecordTablePanel extends BasePanel {
   private final JTable table;
   private final ResultTableModel model;
   private final JTableHeader header;
   private final TableColumnModel columnModel;
   private final AppContext settings;
   /**
    * Constraint for adding the scroll pane, set once in the static initializer.
    */
   private static final String layoutConstraint;

   static {
      // Each character is XORed in place with 59 XOR a key picked by position modulo 7, so
      // position 7 uses the case-0 key 26, and the finished array is interned.
      char[] chars = "".toCharArray();
      int length = chars.length;
      int pos = 0;
      // a string of at most one character is decoded before the length check
      boolean checkEnd = length > 1 || length == 0;

      while (true) {
         if (!checkEnd) {
            int key;
            switch (pos % 7) {
               case 0:
                  key = 26;
                  break;
               case 1:
                  key = 1;
                  break;
               case 2:
                  key = 21;
                  break;
               case 3:
                  key = 71;
                  break;
               case 4:
                  key = 9;
                  break;
               case 5:
                  key = 5;
                  break;
               default:
                  key = 36;
                  break;
            }

            chars[pos] = (char) (chars[pos] ^ (59 ^ key));
            pos++;
            checkEnd = true;
            continue;
         }

         // Stops once every position has been processed and stores the interned result.
         if (length <= pos) {
            layoutConstraint = new String(chars).intern();
            break;
         }

         checkEnd = false;
      }
   }

   public RecordTablePanel(PositionGrouper data) {
      super(data, null);
      this.settings = data.getContext();
      this.model = new ResultTableModel(this.settings, data.getGroupedLegs());
      boolean flag = DebugFlags.isEnabled();
      this.table = new JTable(this.model);
      this.table.setRowHeight(ThemeDefaults.getScaledFontSize());
      this.table.setGridColor(Color.LIGHT_GRAY);
      this.header = this.table.getTableHeader();
      this.columnModel = this.table.getColumnModel();
      // With reordering off, dragging a header cannot move a column, so view order matches model
      // order.
      this.header.setReorderingAllowed(false);
      // One renderer instance, given this panel, draws every header cell.
      ActiveRowRenderer headerRenderer = new ActiveRowRenderer(this);

      int index = 0;
      while (true) {
         if (index < this.columnModel.getColumnCount()) {
            this.columnModel.getColumn(index).setHeaderRenderer(headerRenderer);
            index++;
            if (flag) {
               // leaves without registering the mouse listeners
               break;
            }
            continue;
         }

         // The listeners are attached once, after the header loop finishes, and each is given this
         // panel.
         this.header.addMouseListener(new HeaderMouseListener2(this, null));
         this.table.addMouseListener(new TableMouseListener2(this, null));
         break;
      }

      TextCellRenderer2 textRenderer = new TextCellRenderer2(2);
      // The renderer built with 0 is shared by column 3 and every column after it.
      TextCellRenderer2 idRenderer = new TextCellRenderer2(0);

      for (int i = 0; i < this.columnModel.getColumnCount(); i++) {
         TableColumn column = this.columnModel.getColumn(i);
         // Widths are chosen by model index so each one stays with its data column.
         int modelIndex = this.table.convertColumnIndexToModel(i);
         if (flag) {
            return;
         }

         switch (modelIndex) {
            case 0:
               // Pinning the minimum, preferred and maximum widths to 20 makes this column
               // unresizable.
               column.setMinWidth(20);
               column.setPreferredWidth(20);
               column.setMaxWidth(20);
               break;
            case 1:
            case 2:
               column.setPreferredWidth(190);
               column.setCellRenderer(textRenderer);
               break;
            case 3:
               column.setPreferredWidth(50);
               column.setCellRenderer(idRenderer);
               break;
            // Model index 4 and every index after it get the same width and renderer as column 3.
            default:
               column.setPreferredWidth(50);
               column.setCellRenderer(idRenderer);
         }

         if (flag) {
            break;
         }
      }

      this.add(new JScrollPane(this.table), layoutConstraint);
   }

   @Override
   public void refresh(int change) {
      // A change of 0 first fires a full data-changed event; the value is then forwarded to
      // delegate in every case.
      if (change == 0) {
         this.model.fireTableDataChanged();
      }

      delegate.refresh(change);
   }

   @Override
   public void reload() {
      this.model.reload();
   }

   @Override
   void writeTo(StructuredWriter writer) {
      this.model.writeTo(writer);
   }

   @Override
   public List<Node4> getRows() {
      return this.model.getRows();
   }

   @Override
   public ArrayList<Node4> collectRows(boolean add) {
      boolean flag = DebugFlags.isStrict();
      int[] selected = this.table.getSelectedRows();
      if (selected != null && selected.length > 0) {
         // When adding, the list of selected rows is built from empty; otherwise the selected rows
         // are removed from a copy of all rows. In strict mode, rows X and Y with X selected give
         // [X] or [Y].
         ArrayList<Node4> result = add ? new ArrayList<>() : new ArrayList<>(this.model.getRows());

         for (int idx : selected) {
            if (add) {
               result.add(this.model.getRow(idx));
               if (!flag) {
                  result.remove(this.model.getRow(idx));
               }
            } else {
               result.remove(this.model.getRow(idx));
            }

            if (!flag) {
               break;
            }
         }

         return result;
      }

      // Without a selection, the model filters its rows using the same flag.
      return this.model.filterRows(add);
   }

   /**
    * These static accessors give package code the panel's private model, table, header and column
    * model.
    */
   static ResultTableModel getModel(RecordTablePanel panel) {
      return panel.model;
   }

   static JTable getTable(RecordTablePanel panel) {
      return panel.table;
   }

   static JTableHeader getHeader(RecordTablePanel panel) {
      return panel.header;
   }

   static TableColumnModel getColumnModel(RecordTablePanel panel) {
      return panel.columnModel;
   }
}
