package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;

/** Opens the chart of one manifest entry for the project. */
class ManifestAction extends WindowAction {
    private final SplitPane owner;
    private final ManifestEntry entry;

    ManifestAction(SplitPane owner, ManifestEntry entry) {
        super(owner, "manifest");
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        GraphicsConfiguration gc = SplitPane.getFrame(owner).getGraphicsConfiguration();
        ChartFrame chart = ChartFrame.create(SplitPane.getProject(owner), entry, gc);
        if (chart != null) {
            chart.show(SplitPane.getSelf(owner), gc);
        }
    }
}
