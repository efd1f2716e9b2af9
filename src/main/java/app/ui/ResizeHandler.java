package app.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Component listener of a list window: refreshes the status label and the panel when the window is shown. */
class ResizeHandler extends ComponentAdapter {
    final ListOwner owner;
    final AppContext session;
    final Report report;

    ResizeHandler(ListOwner owner, AppContext session, Report report) {
        this.owner = owner;
        this.session = session;
        this.report = report;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        owner.updateStatus();
        owner.refreshPanel();
    }
}
