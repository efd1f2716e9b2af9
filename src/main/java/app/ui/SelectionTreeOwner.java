package app.ui;

import java.awt.GraphicsConfiguration;

import javax.swing.JOptionPane;

/** Asks for one layer of the project in a SelectionTreePanel2 inside an OK/Cancel box; getSelection() is the layer chosen, or null when cancelled. */
public class SelectionTreeOwner {
    private Layer selection;

    public SelectionTreeOwner(AppContext model, GraphicsConfiguration gc) {
        SelectionTreePanel2 panel = new SelectionTreePanel2(model);
        SizeCappedScrollPaneSelectionTreeOwner scrollPane = new SizeCappedScrollPaneSelectionTreeOwner(this, panel, panel);
        int answer = JOptionPane.showConfirmDialog(Messages.parentFor(gc), scrollPane, Messages.translate(title),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (answer == JOptionPane.OK_OPTION) {
            this.selection = panel.getSelection();
        }
    }

    public Layer getSelection() {
        return selection;
    }

    private static final String title = "chooseLayer";
}
