/*
 * Shows grouped legs from a PositionGrouper as a Swing table in a scroll pane, backed by an
 * ItemTableModel built from the grouper's context and legs. The constructor gives every column one
 * shared header renderer and registers header and row mouse listeners. It then sizes and renders
 * the columns by model index, and the context's mode decides whether trailing columns get badge
 * renderers. Refresh, reload, export and row queries are forwarded to the model, and static
 * accessors hand the table parts to package code.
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

public class AlternateRecordTablePanel extends BasePanel {
    private final JTable table;
    private final ItemTableModel model;
    private final JTableHeader header;
    private final TableColumnModel columnModel;
    /**
     * Context taken from the grouper; it is passed to the model and read again when the trailing
     * columns pick their renderer.
     */
    private final AppContext settings;
    /**
     * Constraint used when the scroll pane is added to the panel, computed once by the static
     * initializer below.
     */
    private static final String layoutConstraint;

    static {
        // The literal is rewritten in place: each character is XORed with 115 XOR a key chosen by
        // its position modulo 7, so position 8 uses the case-1 key 38, and the finished array
        // becomes an interned string.
        char[] cs = "".toCharArray();
        int i = cs.length;
        int i2 = 0;
        // a string of at most one character is decoded before the length check
        boolean checkEnd = i > 1 || i == 0;

        while (true) {
            if (!checkEnd) {
                int i5;
                switch (i2 % 7) {
                    case 0:
                        i5 = 29;
                        break;
                    case 1:
                        i5 = 38;
                        break;
                    case 2:
                        i5 = 69;
                        break;
                    case 3:
                        i5 = 39;
                        break;
                    case 4:
                        i5 = 104;
                        break;
                    case 5:
                        i5 = 80;
                        break;
                    default:
                        i5 = 8;
                        break;
                }
                cs[i2] = (char) (cs[i2] ^ (115 ^ i5));
                i2++;
                checkEnd = true;
                continue;
            }

            // Ends the loop once every position has been processed and stores the result.
            if (i <= i2) {
                layoutConstraint = new String(cs).intern();
                break;
            }

            checkEnd = false;
        }
    }

    public AlternateRecordTablePanel(PositionGrouper groupedLegs) {
        super(groupedLegs, null);

        // Read once so that every debug branch in the constructor sees the same value.
        boolean debugMode = DebugFlags.isEnabled();
        this.settings = groupedLegs.getContext();
        this.model = new ItemTableModel(this.settings, groupedLegs.getGroupedLegs());
        this.table = new JTable(this.model);
        this.table.setRowHeight(ThemeDefaults.getScaledFontSize());
        this.table.setGridColor(Color.LIGHT_GRAY);
        this.header = this.table.getTableHeader();
        // With column dragging off, view column order stays the same as model column order.
        this.header.setReorderingAllowed(false);
        this.columnModel = this.table.getColumnModel();
        // A single renderer instance, given this panel, serves the header cell of every column.
        ActiveSlotRenderer headerRenderer = new ActiveSlotRenderer(this);

        int index = 0;
        while (true) {
            if (index < this.columnModel.getColumnCount()) {
                this.columnModel.getColumn(index).setHeaderRenderer(headerRenderer);
                index++;
                // leaves without registering the mouse listeners
                if (debugMode) break;
                continue;
            }

            // Both listeners are given this panel and are added only after the loop has reached
            // the last column.
            this.header.addMouseListener(new ColumnHeaderClickHandler(this, null));
            this.table.addMouseListener(new RowSelectionListener(this, null));
            break;
        }

        // These two renderers, built with 2 and 0, are each shared by several columns instead of
        // being created per column.
        TextCellRenderer2 textRenderer = new TextCellRenderer2(2);
        TextCellRenderer2 leftAlignedRenderer = new TextCellRenderer2(0);

        for (int i = 0; i < this.columnModel.getColumnCount(); i++) {
            TableColumn column = this.columnModel.getColumn(i);
            // Sizing goes by model index, so each width stays tied to its data column; with
            // reordering off this equals i.
            int modelIndex = this.table.convertColumnIndexToModel(i);

            if (debugMode) {
                return;
            }

            switch (modelIndex) {
                // Setting equal minimum, preferred and maximum widths pins model column 0 at 20
                // pixels so it cannot be resized.
                case 0:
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
                    column.setCellRenderer(leftAlignedRenderer);
                    break;
                // Every model index above 3 lands here, so columns 4 and 5 each get preferred
                // width 50.
                default:
                    column.setPreferredWidth(50);
                    // In primary mode each trailing column gets its own new BadgeCellRenderer;
                    // otherwise they all share the left-aligned renderer.
                    if (this.settings.usesPrimaryMode()) {
                        column.setCellRenderer(new BadgeCellRenderer(null));
                        if (debugMode) column.setCellRenderer(leftAlignedRenderer);
                    } else {
                        column.setCellRenderer(leftAlignedRenderer);
                    }
                    break;
            }

            if (debugMode) break;
        }

        // The scroll pane provides scrolling and shows the table header, and it is placed with the
        // constraint from the static initializer.
        this.add(new JScrollPane(this.table), layoutConstraint);
    }

    @Override
    public void refresh(int change) {
        // Only a change of 0 makes the model announce that all its data changed; every value,
        // including 0, is then passed on to delegate.
        if (change == 0) {
            this.model.fireTableDataChanged();
        }
        delegate.refresh(change);
    }

    @Override
    public void reload() {
        // Reloading is left entirely to the model's reset.
        this.model.reset();
    }

    @Override
    void writeTo(StructuredWriter writer) {
        this.model.exportTo(writer);
    }

    @Override
    public List<Node4> getRows() {
        return this.model.getRows();
    }

    @Override
    public ArrayList<Node4> collectRows(boolean includeSelected) {
        boolean outerVar = DebugFlags.isStrict();
        // The selected view rows are passed straight to model.getRow without converting the
        // indexes.
        int[] selectedRows = this.table.getSelectedRows();

        if (selectedRows != null && selectedRows.length > 0) {
            // With includeSelected the result starts empty and gains the selected rows; otherwise
            // it starts as a copy of all rows and loses them. In strict mode, rows A, B and C with
            // B selected give [B] or [A, C].
            ArrayList<Node4> result = includeSelected ? new ArrayList<>() : new ArrayList<>(this.model.getRows());
            int length = selectedRows.length;

            for (int idx = 0; idx < length; idx++) {
                int rowIndex = selectedRows[idx];

                if (!includeSelected) {
                    Node4 selectedItem = this.model.getRow(rowIndex);
                    result.remove(selectedItem);
                } else {
                    Node4 selectedItem = this.model.getRow(rowIndex);
                    result.add(selectedItem);

                    if (!outerVar) {
                        selectedItem = this.model.getRow(rowIndex);
                        result.remove(selectedItem);
                    }
                }

                if (!outerVar) break;
            }

            return result;
        }

        // With no selection, the model builds the result from the same flag.
        return this.model.filterSelected(includeSelected);
    }

    /**
     * These static accessors give package code the panel's private model, table, header and column
     * model.
     */
    static ItemTableModel getModel(AlternateRecordTablePanel panel) {
        return panel.model;
    }

    static JTable getTable(AlternateRecordTablePanel panel) {
        return panel.table;
    }

    static JTableHeader getHeader(AlternateRecordTablePanel panel) {
        return panel.header;
    }

    static TableColumnModel getColumnModel(AlternateRecordTablePanel panel) {
        return panel.columnModel;
    }
}
