package app.ui;

import java.awt.GraphicsConfiguration;

import javax.swing.JOptionPane;

// Asks for one item in an ItemTreePanel3 inside an OK/Cancel box; getSelection() is the item chosen,
// or the given one when the box is cancelled.
public class ItemTree3Owner {
    private Item2 selection;

    public ItemTree3Owner(AppContext model, Item2 selection, GraphicsConfiguration gc) {
        this.selection = selection;
        ItemTreePanel3 panel = new ItemTreePanel3(model, selection);
        SizeCappedScrollPaneItemTree3Owner scrollPane = new SizeCappedScrollPaneItemTree3Owner(this, panel, panel);
        int answer = JOptionPane.showConfirmDialog(Messages.parentFor(gc), scrollPane, Messages.translate(title),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (answer == JOptionPane.OK_OPTION) {
            this.selection = panel.getSelection();
        }
    }

    public Item2 getSelection() {
        return selection;
    }

    private static final String title = "chooseItem";
}
