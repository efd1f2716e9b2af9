package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

// Shows the tree down to the given depth (0: groups only); in the main window's recent menu, opens a recent document.
class RecentFileAction extends AbstractAction {
    final MainWindow2 owner;
    private final int depth;
    private final SplitPane window;
    private final Object entry;

    RecentFileAction(MainWindow2 owner, int depth) {
        super();
        this.owner = owner;
        this.depth = depth;
        this.window = null;
        this.entry = null;
        Messages.setupAction(this, labels[depth]);
    }

    RecentFileAction(SplitPane owner, Object entry) {
        super(String.valueOf(entry));
        this.owner = null;
        this.depth = 0;
        this.window = owner;
        this.entry = entry;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (window != null) {
            openEntry();
            return;
        }
        SelectableTree2 tree = MainWindow2.getTree(owner);
        for (int row = tree.getRowCount() - 1; row > 0; row--) {
            tree.collapseRow(row);
        }
        tree.expandToDepth(depth + 1);
    }

    // A recent document opens in a new main window; a recent folder first asks for a document in it.
    private void openEntry() {
        GraphicsConfiguration configuration = SplitPane.getFrame(window).getGraphicsConfiguration();
        FileSelector selector = null;
        if (entry instanceof FileSelector) {
            selector = (FileSelector) entry;
        } else if (entry instanceof File) {
            selector = FileSelector.create((File) entry, configuration);
        }
        PromptHandler handler = selector == null ? null : selector.getHandler();
        if (handler == null) {
            return;
        }
        RecentFiles.addRecent(handler);
        new SplitPane(handler, configuration);
    }

    private static final String[] labels = { "depth1", "depth2", "depth3" };
}
