package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.List;

import javax.swing.JOptionPane;

/** Asks for one record of a list in a ListTreePanel inside an OK/Cancel box; getSelection() is the record chosen, or the given one when cancelled. */
public class ListTreeOwner {
    private Record selection;

    public ListTreeOwner(List<Record> records, Record selection, GraphicsConfiguration gc) {
        this.selection = selection;
        ListTreePanel panel = new ListTreePanel(records, selection);
        SizeCappedScrollPaneWithOwner scrollPane = new SizeCappedScrollPaneWithOwner(this, panel, panel);
        int answer = JOptionPane.showConfirmDialog(Messages.parentFor(gc), scrollPane, Messages.translate(title),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (answer == JOptionPane.OK_OPTION) {
            this.selection = panel.getSelection();
        }
    }

    public Record getSelection() {
        return selection;
    }

    private static final String title = "chooseRecord";
}
