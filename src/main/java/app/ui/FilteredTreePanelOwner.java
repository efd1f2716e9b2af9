package app.ui;

import java.awt.GraphicsConfiguration;

import javax.swing.JOptionPane;

/** Asks for one group of the project in a FilteredTreePanel inside an OK/Cancel box; getSelection() is the group chosen, or the given one when cancelled. */
public class FilteredTreePanelOwner {
    private GroupNode selection;

    public FilteredTreePanelOwner(AppContext model, GroupNode selection, GraphicsConfiguration gc) {
        this.selection = selection;
        FilteredTreePanel panel = new FilteredTreePanel(model, null, selection);
        SizeCappedScrollPaneFilteredTreePanelOwner scrollPane = new SizeCappedScrollPaneFilteredTreePanelOwner(this, panel, panel);
        int answer = JOptionPane.showConfirmDialog(Messages.parentFor(gc), scrollPane, Messages.translate(title),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (answer == JOptionPane.OK_OPTION && panel.getSelectedEntry() != null) {
            this.selection = panel.getSelectedEntry();
        }
    }

    public GroupNode getSelection() {
        return selection;
    }

    private static final String title = "chooseGroup";
}
