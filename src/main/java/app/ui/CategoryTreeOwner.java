package app.ui;

import java.awt.GraphicsConfiguration;

import javax.swing.JOptionPane;

// Asks for one category in a CategoryTreePanel inside an OK/Cancel box; getSelection() is the category chosen,
// or the given one when the box is cancelled.
public class CategoryTreeOwner {
    private Asset selection;

    public CategoryTreeOwner(AppContext model, Asset selection, GraphicsConfiguration gc) {
        this.selection = selection;
        CategoryTreePanel panel = new CategoryTreePanel(model, selection);
        SizeCappedScrollPaneCategoryTreeOwner scrollPane = new SizeCappedScrollPaneCategoryTreeOwner(this, panel, panel);
        int answer = JOptionPane.showConfirmDialog(Messages.parentFor(gc), scrollPane, Messages.translate(title),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (answer == JOptionPane.OK_OPTION) {
            this.selection = panel.getSelection();
        }
    }

    public Asset getSelection() {
        return selection;
    }

    private static final String title = "chooseCategory";
}
