package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows the Java, system and memory figures of the running program. */
class DiagnosticsAction extends AbstractAction {
    private final Object owner;

    DiagnosticsAction(SplitPane owner) {
        this((Object) owner);
    }

    DiagnosticsAction(ProjectWindow owner) {
        this((Object) owner);
    }

    DiagnosticsAction(GraphicsConfiguration configuration) {
        this((Object) configuration);
    }

    private DiagnosticsAction(Object owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Runtime runtime = Runtime.getRuntime();
        long mb = 1024L * 1024L;
        String text = System.getProperty("java.vendor") + " " + System.getProperty("java.version")
                + "\n" + System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch")
                + "\n" + runtime.availableProcessors() + " CPU"
                + "\n" + (runtime.totalMemory() - runtime.freeMemory()) / mb + " / " + runtime.maxMemory() / mb + " MB";
        if (owner instanceof SplitPane) {
            MessageDialogs.showInfo(SplitPane.getFrame((SplitPane) owner), SplitPane.getTitle((SplitPane) owner), text);
        } else if (owner instanceof ProjectWindow) {
            MessageDialogs.showInfo(ProjectWindow.getFrame((ProjectWindow) owner), ProjectWindow.getTitle((ProjectWindow) owner), text);
        } else {
            MessageDialogs.showInfo((GraphicsConfiguration) owner, label, text);
        }
    }

    private static final String label = "diagnostics";
}
