package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.table.AbstractTableModel;

/** Tool bar button beside a level box: collapses the whole tree back to the box's lowest level. */
class ToolbarAction extends AbstractAction {
    private final ModelTree tree;
    private final AbstractTableModel model;
    private final FillerBox levelBox;

    ToolbarAction(ModelTree tree, AbstractTableModel model, FillerBox levelBox) {
        super();
        this.tree = tree;
        this.model = model;
        this.levelBox = levelBox;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        tree.clearSelection();
        levelBox.setValue(1);
        tree.collapseAll();
        tree.expandToDepth(levelBox.getValue(), null, false);
        if (model != null) {
            model.fireTableDataChanged();
        }
    }

    private static final String label = "collapseAll";
}
