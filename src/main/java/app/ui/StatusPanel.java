/*
 * Panel showing a source and a target table side by side in a horizontal split, each in its own
 * scroll pane. save() finishes any open edit in the target, sets the flag that isSaved reports,
 * and refresh() makes both tables reload their data and repaint.
 */
package app.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/** Two tables side by side: cells of the source are copied into the target, which is then saved. */
class StatusPanel extends JPanel {

    private final JTable source;
    private final JTable target;
    private boolean saved;

    StatusPanel(JTable source, JTable target) {
        super(new BorderLayout());
        this.source = source;
        this.target = target;
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(source), new JScrollPane(target)),
                BorderLayout.CENTER);
    }

    static boolean isSaved(StatusPanel panel) {
        return panel.saved;
    }

    static JTable getSource(StatusPanel panel) {
        return panel.source;
    }

    static JTable getTarget(StatusPanel panel) {
        return panel.target;
    }

    static void refresh(StatusPanel panel) {
        for (JTable table : new JTable[] {panel.source, panel.target}) {
            // Only models derived from AbstractTableModel can be told that all data changed; other
            // models just get the repaint.
            if (table.getModel() instanceof AbstractTableModel) {
                ((AbstractTableModel) table.getModel()).fireTableDataChanged();
            }
            table.repaint();
        }
    }

    void save() {
        // Stopping the editor first commits the text still being typed into the cell, so it is
        // part of the table data when saved is set.
        if (target.isEditing()) {
            target.getCellEditor().stopCellEditing();
        }
        saved = true;
        refresh(this);
    }
}
