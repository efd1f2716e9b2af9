/*
 * One action with three behaviours, chosen by which constructor ran: a control window, a list
 * window, or a tree with its level box. actionPerformed tests window first and list second, and
 * treats anything else as the tree case. The tree case clears the selection, sets the level to 1,
 * collapses the tree, expands it again to that level and tells an attached table model that its
 * data changed. The list case resets the current panel's selection and level and then refreshes
 * the panel. The chart case builds a row through the window's dialog and shows it in a paginated
 * view.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.table.AbstractTableModel;

/** Tool bar button beside a level box: collapses the whole tree back to the box's lowest level (control window: chart). */
class ToolbarAction extends AbstractAction {
    /**
     * Each constructor sets only its own fields and nulls the rest; the null tests in
     * actionPerformed rely on this.
     */
    private final ModelTree tree;
    private final AbstractTableModel model;
    private final FillerBox levelBox;
    private final ControlWindow window;
    private final ListOwner list;

    ToolbarAction(ModelTree tree, AbstractTableModel model, FillerBox levelBox) {
        super();
        this.tree = tree;
        this.model = model;
        this.levelBox = levelBox;
        this.window = null;
        this.list = null;
        Messages.setupAction(this, label);
    }

    /** List window: clears the selection and sets the level box back to the first level. */
    ToolbarAction(ListOwner list) {
        super();
        this.tree = null;
        this.model = null;
        // The level box is read once here, so the action keeps using this instance.
        this.levelBox = ListOwner.levelBoxOf(list);
        this.window = null;
        this.list = list;
        Messages.setupAction(this, label);
    }

    /** Control window: asks how the labels are combined and shows the view's chart. */
    ToolbarAction(ControlWindow window) {
        super();
        this.tree = null;
        this.model = null;
        this.levelBox = null;
        this.window = window;
        this.list = null;
        // Uses the key "chart" rather than the shared collapse label.
        Messages.setupAction(this, "chart");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (window != null) {
            showChart();
            return;
        }
        if (list != null) {
            ItemPanel panel = list.currentPanel();
            if (panel != null) {
                panel.getTree().clearSelection();
            }
            // The level is reset before refreshPanel runs, so the refresh sees level 1.
            levelBox.setValue(1);
            list.refreshPanel();
            return;
        }
        tree.clearSelection();
        levelBox.setValue(1);
        tree.collapseAll();
        // Reads back the value just set, so the tree is expanded to the box's level after the
        // reset.
        tree.expandToDepth(levelBox.getValue(), null, false);
        // The model is optional; when present, all its listeners are told the data changed, since
        // collapsing changes which tree rows are shown.
        if (model != null) {
            model.fireTableDataChanged();
        }
    }

    private void showChart() {
        JFrame frame = ControlWindow.getFrame(window);
        try {
            ReportRow row = ControlWindow.createDialogOf(window);
            // A null row means nothing is shown.
            if (row != null) {
                new DisposableHostA(ControlWindow.getContext(window), row, true, frame.getGraphicsConfiguration())
                        .showPaginatedView();
            }
        } catch (Exception ex) {
            // Any exception from building or showing the chart ends in an error dialog titled with
            // the action's name.
            MessageDialogs.showError(frame, String.valueOf(getValue(NAME)), ex);
        }
    }

    private static final String label = "collapseAll";
}
