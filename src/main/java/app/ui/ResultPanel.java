/*
 * Builds a table over a ResultTableModel of the context and portfolio, gives every header the same
 * renderer, narrows the first column and shows the table in a scrolling dialog placed over its
 * owner; static accessors hand out the table, model and callback.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.TableColumnModel;

/** Dialog listing the rows of a filtered portfolio with a leading selection column; closing it answers 0. */
class ResultPanel extends JDialog {
    private final JTable table;
    private final ResultTableModel model;
    private final Callback handler;

    ResultPanel(Window owner, AppContext context, FilteredPortfolio source, Callback handler) {
        super(owner);
        this.handler = handler;
        this.model = new ResultTableModel(context, source);
        this.table = new JTable(this.model);
        // A fixed column order keeps the selection column first on screen.
        this.table.getTableHeader().setReorderingAllowed(false);
        TertiaryRowRenderer headerRenderer = new TertiaryRowRenderer(this);
        TableColumnModel columns = this.table.getColumnModel();
        for (int i = 0; i < columns.getColumnCount(); i++) {
            columns.getColumn(i).setHeaderRenderer(headerRenderer);
        }
        // At most 20 pixels, enough for the narrow selection column.
        columns.getColumn(0).setMaxWidth(20);
        this.table.addMouseListener(new RowDragSelector2(this, null));
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.addWindowListener(new CloseDialogListener(this));
        this.getContentPane().add(new JScrollPane(this.table), BorderLayout.CENTER);
        // Packing comes before positioning so the dialog is centred using its final size.
        this.pack();
        this.setLocationRelativeTo(owner);
    }

    static JTable tableOf(ResultPanel panel) {
        return panel.table;
    }

    static ResultTableModel modelOf(ResultPanel panel) {
        return panel.model;
    }

    static Callback getResultHandler(ResultPanel panel) {
        return panel.handler;
    }
}
