/*
 * Swing action that opens a dialog of column options and, once it is accepted, rebuilds how the
 * owner's table edits and renders its cells. The sequence is: show the options panel in a
 * scrollable dialog, apply its selections, install default editors if the owner lacks them, give
 * every view column a renderer, and then fire a data change so the table repaints with the new
 * settings.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class ColumnRendererAction extends AbstractAction {

    ColumnRendererAction(TableOwner owner) {
        this.owner = owner;
        Messages.register(this, labels[0]);
    }

    final TableOwner owner;

    @Override
    public void actionPerformed(ActionEvent ae) {
        final OptionsPanel2 panels = new OptionsPanel2(TableOwner.getProject(owner),
                new String[] { labels[2] });
        final ContentDialog dialog = new ContentDialog(Messages.get(labels[1]),
                new JScrollPane(panels),
                TableOwner.getWindow(owner).getGraphicsConfiguration());
        // Only a return value of 0 continues; any other result leaves the selections, editors and
        // renderers untouched.
        if (dialog.showDialog() != 0) {
            return;
        }
        panels.applySelections();
        // Editors for ScaleFactor and String cells are installed only when the owner reports none.
        // Repeated use of the action does not replace editors that already exist.
        if (!TableOwner.hasEditors(owner)) {
            TableOwner.getTable(owner).setDefaultEditor(ScaleFactor.class,
                    ScaleFactor.createEditor(TableOwner.getProject(owner)));
            TableOwner.getTable(owner).setDefaultEditor(String.class,
                    new StringEditor(TableOwner.getProject(owner)));
        }
        // One formatter instance is shared by all columns except the first model column, so every
        // other column formats through the same project settings.
        final FormattedTableCellRenderer staticRenderers = new FormattedTableCellRenderer(TableOwner.getProject(owner));
        final TableColumnModel model = TableOwner.getTable(owner).getColumnModel();
        final int columnCount = model.getColumnCount();
        for (int i = 0; i < columnCount; i++) {
            final TableColumn column = model.getColumn(i);
            // The view index is converted to a model index, so the first-column rule still follows
            // the right column after the user drags columns into another order.
            final int modelIndex = TableOwner.getTable(owner).convertColumnIndexToModel(i);
            // the first model column keeps the owner's own renderer
            if (modelIndex == 0) {
                column.setCellRenderer(TableOwner.getRenderer(owner));
            } else {
                column.setCellRenderer(staticRenderers);
            }
        }
        TableOwner.getModel(owner).fireTableDataChanged();
    }

    static final private String[] labels = {"", "", ""};

}
