package app.ui;

import java.awt.GraphicsConfiguration;

/**
 * Asks the user for a group (plane) of the project, starting from the current one, in a tree of all groups.
 * pick() gives the chosen group, or the current one when the dialog is cancelled.
 */
class Hit {
    private final AppContext context;
    private final GroupNode current;
    private final GraphicsConfiguration configuration;

    Hit(AppContext context, GroupNode current, GraphicsConfiguration configuration) {
        this.context = context;
        this.current = current;
        this.configuration = configuration;
    }

    GroupNode pick() {
        FilteredTreePanel tree = new FilteredTreePanel(context, null, current);
        ScrollDialog dialog = new ScrollDialog(String.valueOf(current), tree, configuration);
        if (dialog.showDialog() != 0) {
            return current;
        }
        return tree.getSelectedEntry();
    }
}
