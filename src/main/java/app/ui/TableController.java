/*
 * Shows a list of nodes as a one-column, read-only table in a dialog owned by the given window,
 * with the title as both the dialog title and the column header. Each node becomes its own row, in
 * list order. A RowClickListener2 gets the controller, the table and the row data, and is attached
 * to the table's mouse events. It reaches the callback through getHandler. Closing from the title
 * bar is left to a window listener, and close hides and then disposes the dialog.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

/** Window listing nodes in a table; a click on a row hands its node to the handler. */
public class TableController {

    /** Receives the node of a clicked row. */
    public interface Handler {
        void nodeSelected(Node2 node);
    }

    private final JDialog dialog;
    private final Handler handler;

    public TableController(Window owner, String title, List<Node2> nodes, Handler handler) {
        this.handler = handler;
        Vector<Vector<Object>> rows = new Vector<>();
        for (Node2 node : nodes) {
            Vector<Object> row = new Vector<>();
            row.add(node);
            rows.add(row);
        }
        Vector<String> header = new Vector<>();
        header.add(title);
        // The anonymous model refuses every edit, so a click never opens a cell editor and only
        // selects.
        JTable table = new JTable(new DefaultTableModel(rows, header) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
        RowClickListener2 clicks = new RowClickListener2(this, table, rows);
        table.addMouseListener(clicks);
        dialog = new JDialog(owner, title);
        // The close button does nothing by itself; what happens on close is left to the listener
        // added next, which also gets the click listener.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new ComponentCloseHandler(this, clicks));
        dialog.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
    }

    public void show() {
        dialog.setVisible(true);
    }

    static Handler getHandler(TableController controller) {
        return controller.handler;
    }

    /**
     * Hiding before disposing takes the dialog off screen first; after dispose the dialog's native
     * resources are released.
     */
    static void close(TableController controller) {
        controller.dialog.setVisible(false);
        controller.dialog.dispose();
    }
}
