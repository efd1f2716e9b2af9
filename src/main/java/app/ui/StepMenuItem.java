package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Collapses the chart window's tree to the given depth (below the selected rows, or the whole tree). */
class StepMenuItem extends AbstractAction {
    final ChartFrame owner;
    private final int depth;

    StepMenuItem(ChartFrame owner, int depth) {
        super();
        this.owner = owner;
        this.depth = depth;
        Messages.setupAction(this, label + depth);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TreeTablePanel2 panel = owner.getChartPanel();
        if (panel != null) {
            panel.runRowAction(depth);
        }
    }

    private static final String label = "collapseLevel";
}
