/*
 * Keeps a tree's expansion in step with a depth control. Change events and item events both call
 * syncSelection, so one instance can be registered as a ChangeListener and as an ItemListener.
 * That method reads the depth from the index source, expands the selector's selected rows to that
 * depth and then has the table reload its data.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

public class SelectionSyncListener2 implements ChangeListener, ItemListener
{
    private final ModelTree selector;
    private final JTable table;
    private final FillerBox indexSource;
    private final JCheckBox checkBox;

    public SelectionSyncListener2(final FillerBox indexSource,
                                 final ModelTree selector,
                                 final JTable table)
    {
        this.selector = selector;
        this.table = table;
        this.indexSource = indexSource;
        // With no check box the append flag passed to expandToDepth is always false.
        checkBox = null;
    }

    SelectionSyncListener2(final FillerBox indexSource,
                          final ModelTree selector,
                          final JTable table,
                          final JCheckBox checkBox)
    {
        this.selector = selector;
        this.table = table;
        this.indexSource = indexSource;
        this.checkBox = checkBox;
    }

    @Override
    public void stateChanged(final ChangeEvent e)
    {
        syncSelection();
    }

    @Override
    public void itemStateChanged(final ItemEvent e)
    {
        syncSelection();
    }

    private void syncSelection()
    {
        final int depth = indexSource.getIndex();
        // The check box is read at event time, so toggling it affects the next sync only.
        final boolean append = (checkBox != null) && checkBox.isSelected();
        final int[] rows = selector.getSelectionRows();
        selector.expandToDepth(depth, rows, append);

        if (table != null)
        {
            // The table's model must be an AbstractTableModel or this cast fails; firing a data
            // change makes the table re-read every row after the tree changed.
            final AbstractTableModel model = (AbstractTableModel)table.getModel();
            model.fireTableDataChanged();
        }
    }
}
