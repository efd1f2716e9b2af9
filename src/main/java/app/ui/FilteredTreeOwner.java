/*
 * Shows a modal OK/Cancel dialog with a FilteredTree2 in a size-capped scroll pane, all from the
 * constructor, and then exposes the outcome. The selection list starts as a copy of the groups
 * passed in and is replaced by the tree's selected items only on OK, so after a cancel or close it
 * still holds the original groups.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JOptionPane;

/** Lets the user check groups of the project in a FilteredTree2 inside an OK/Cancel box; getSelection() is the checked groups. */
public class FilteredTreeOwner {
    private final List<GroupNode> selection = new ArrayList<>();
    private final boolean confirmed;

    public FilteredTreeOwner(AppContext model, Collection<GroupNode> selected, GraphicsConfiguration gc) {
        if (selected != null) {
            selection.addAll(selected);
        }
        FilteredTree2 tree = new FilteredTree2(model, selected);
        SizeCappedScrollPaneFilteredTreeOwner scrollPane = new SizeCappedScrollPaneFilteredTreeOwner(this, tree, tree);
        int answer = JOptionPane.showConfirmDialog(Messages.parentFor(gc), scrollPane, Messages.translate(title),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Any answer other than OK counts as not confirmed, including closing the box, which
        // returns CLOSED_OPTION.
        confirmed = answer == JOptionPane.OK_OPTION;
        if (confirmed) {
            selection.clear();
            selection.addAll(tree.getSelectedItems());
        }
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Returns the internal list itself, so changes made by the caller change this object's
     * selection.
     */
    public List<GroupNode> getSelection() {
        return selection;
    }

    private static final String title = "chooseGroups";
}
