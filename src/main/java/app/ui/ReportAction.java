package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Lists the project's reports from the main window. */
class ReportAction extends AbstractAction {
    final Object owner;

    ReportAction(SplitPane owner) {
        this((Object) owner);
    }

    private ReportAction(Object owner) {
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
            AppContext project = SplitPane.getProject(pane);
            if (project == null) {
                window.toFront();
                return;
            }
            StringBuilder text = new StringBuilder();
            for (Report report : project.getResources()) {
                text.append(report).append('\n');
            }
            MessageDialogs.showInfo(window, SplitPane.getTitle(pane), text.toString());
        }
    }

    private static final String label = "report";
}
