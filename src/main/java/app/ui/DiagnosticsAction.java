/*
 * Opens the memory dialog for whichever owner the action was built with: a split pane, a project
 * window or a graphics configuration. The public constructors all pass through the private one.
 * actionPerformed then picks how to find the parent frame by testing the owner's runtime type.
 */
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
        if (owner instanceof SplitPane) {
            MemoryInfoDialog.showMemoryDialog(SplitPane.getFrame((SplitPane) owner));
        } else if (owner instanceof ProjectWindow) {
            MemoryInfoDialog.showMemoryDialog(ProjectWindow.getFrame((ProjectWindow) owner));
        } else {
            // Only the three constructors set owner, so anything that is neither pane nor window
            // was given as a GraphicsConfiguration.
            MemoryInfoDialog.showMemoryDialog(Messages.frameFor((GraphicsConfiguration) owner));
        }
    }

    private static final String label = "diagnostics";
}
