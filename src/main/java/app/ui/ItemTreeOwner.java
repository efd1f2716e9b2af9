package app.ui;

import java.awt.GraphicsConfiguration;

import javax.swing.JOptionPane;

// Lets the user check records of an ItemSelection in an ItemTreePanel4 inside an OK/Cancel box;
// OK writes the checks back into the selection. isConfirmed() tells whether OK was pressed.
public class ItemTreeOwner {
    private final boolean confirmed;

    public ItemTreeOwner(ItemSelection selection, GraphicsConfiguration gc) {
        ItemTreePanel4 panel = new ItemTreePanel4(selection);
        SizeCappedScrollPaneItemTreeOwner scrollPane = new SizeCappedScrollPaneItemTreeOwner(this, panel, panel);
        int answer = JOptionPane.showConfirmDialog(Messages.parentFor(gc), scrollPane, Messages.translate(title),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        confirmed = answer == JOptionPane.OK_OPTION;
        if (confirmed) {
            panel.syncChecks(selection);
        }
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    private static final String title = "chooseRecords";
}
