/*
 * Opens a report window for the current project in the chosen view mode, titled with this action's
 * name. It runs inside WindowAction's wait cursor and error handling.
 */
package app.ui;

import java.awt.event.ActionEvent;

/** Opens the project's threat report in one view mode over the main window. */
class ViewModeAction extends WindowAction {
    private final boolean secondary;
    private final ViewMode viewMode;
    private final SplitPane owner;

    ViewModeAction(SplitPane owner, boolean secondary, ViewMode viewMode, Object context) {
        super(owner, "view.mode");
        this.secondary = secondary;
        this.viewMode = viewMode;
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        // The secondary flag becomes index 1, otherwise 0. The result callback ignores whatever it
        // is given.
        new ReportWindowController(getFrame(), SplitPane.getProject(owner), viewMode, secondary ? 1 : 0,
                result -> { }, String.valueOf(getValue(NAME)));
    }
}
