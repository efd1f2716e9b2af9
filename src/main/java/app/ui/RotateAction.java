/*
 * Opens a second chart window showing the owner's chart transposed, on the owner's current page or
 * page 6 when none is set. transpose builds one label per original series, named after it, and one
 * series per original label, holding that label's value from each original series; three labels
 * over two series become two labels over three series. The value axis is carried over unchanged.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens the chart of a chart window turned round: its series become the labels and its labels the series. */
class RotateAction extends AbstractAction {
    final DisposableHostA owner;

    RotateAction(DisposableHostA owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ReportRow model = DisposableHostA.getModel(owner);
        if (model == null) {
            return;
        }
        int page = PageAction.currentPage(owner);
        DisposableHostA window = new DisposableHostA(DisposableHostA.getContext(owner), transpose(model), true,
                DisposableHostA.getFrame(owner).getGraphicsConfiguration());
        PageAction.showPage(window, page < 0 ? 6 : page);
    }

    /** The same values with series and labels swapped. */
    static ReportRow transpose(ReportRow model) {
        ColumnLabels labels = model.getLabels();
        SeriesList columns = model.getColumns();
        ColumnLabels rotatedLabels = new ColumnLabels("");
        for (int s = 0; s < columns.count(); s++) {
            String name = columns.get(s).getName();
            rotatedLabels.add(name, name);
        }
        SeriesList rotated = new SeriesList();
        for (int l = 0; l < labels.size(); l++) {
            Series series = new Series(labels.getAltLabel(l), columns.count());
            for (int s = 0; s < columns.count(); s++) {
                // Each original series must hold a value at every label index.
                series.add(columns.get(s).get(l));
            }
            rotated.add(series);
        }
        return new ReportRow(model.getName(), rotatedLabels, model.getSeries(), rotated);
    }

    private static final String label = "rotate";
}
