package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Filters from the main window. */
class FilterAction extends AbstractAction {
    final Object owner;

    FilterAction(SplitPane owner) {
        this((Object) owner);
    }

    private FilterAction(Object owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner instanceof SplitPane) {
            SplitPane pane = (SplitPane) owner;
            AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(pane, e));
            JFrame window = SplitPane.getFrame(pane);
            if (window == null) {
                return;
            }
            window.toFront();
            window.requestFocus();
        }
    }

    private static final String label = "filter";
}
