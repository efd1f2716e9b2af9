/*
 * Serves five kinds of owner window with one action: actionPerformed checks the owner's runtime
 * type in turn and runs that owner's branch. MainFrame, MainFrame2 and ProjectWindow owners open a
 * SettingsDialog2 titled with the action's NAME, on the owner frame's screen. A SplitPane owner
 * opens a ListOwner dialog or a ControlWindow on the stored report, depending on mode. Any other
 * owner is cast to MainWindow2, and every selected node of its tree is expanded down to the
 * leaves.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class ToolAction extends AbstractAction {
    /**
     * Typed Object because it holds any of the five owner types; an owner that matches none of the
     * first four checks must be a MainWindow2, or the final cast throws ClassCastException.
     */
    final Object owner;
    /**
     * Only the SplitPane constructor sets mode and tool; for the other owners they stay 0 and null
     * and are never read.
     */
    private int mode;
    private Report tool;

    // Expands the whole subtree below each selected node; the key names the menu entry.
    ToolAction(MainWindow2 owner, String key) {
        super();
        this.owner = owner;
        Messages.setupAction(this, key);
    }

    ToolAction(MainFrame owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    ToolAction(MainFrame2 owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    ToolAction(ProjectWindow owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    ToolAction(SplitPane owner, int mode, Report tool, Object context) {
        // Takes its name from String.valueOf(tool) and not from Messages, so a null tool gives the
        // text "null".
        super(String.valueOf(tool));
        this.owner = owner;
        this.mode = mode;
        this.tool = tool;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner instanceof MainFrame) {
            MainFrame frame = (MainFrame) owner;
            new SettingsDialog2(MainFrame.getContext(frame), null, String.valueOf(getValue(NAME)), MainFrame.getFrame(frame).getGraphicsConfiguration());
            return;
        }
        if (owner instanceof MainFrame2) {
            MainFrame2 frame = (MainFrame2) owner;
            new SettingsDialog2(MainFrame2.projectOf(frame), null, String.valueOf(getValue(NAME)), MainFrame2.frameOf(frame).getGraphicsConfiguration());
            return;
        }
        if (owner instanceof SplitPane) {
            SplitPane pane = (SplitPane) owner;
            AppContext project = SplitPane.getProject(pane);
            // With no project open the action does nothing at all, not even the log entry.
            if (project == null) {
                return;
            }
            AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(pane, e));
            GraphicsConfiguration gc = SplitPane.getFrame(pane).getGraphicsConfiguration();
            String title = SplitPane.formatArgsFor(pane, tool.toString());
            // Mode 2 opens a ListOwner and calls its showDialog; any other value only constructs a
            // ControlWindow.
            if (mode == 2) {
                new ListOwner(project, tool, SplitPane.getSelf(pane), title, gc).showDialog();
            } else {
                new ControlWindow(project, tool, SplitPane.getSelf(pane), title, gc);
            }
            return;
        }
        if (owner instanceof ProjectWindow) {
            ProjectWindow window = (ProjectWindow) owner;
            new SettingsDialog2(ProjectWindow.getContext(window), null, String.valueOf(getValue(NAME)), ProjectWindow.getFrame(window).getGraphicsConfiguration());
            return;
        }
        // Fall-through branch for any owner not matched above.
        MainWindow2 window = (MainWindow2) owner;
        for (Object entry : MainWindow2.selectedNodesOf(window)) {
            expand(window, (DefaultMutableTreeNode) entry);
        }
    }

    /**
     * Expands the node's path and then each child's, parent before child. For A > B > C, where C
     * is a leaf, it expands A, then B, and skips C.
     */
    private static void expand(MainWindow2 window, DefaultMutableTreeNode node) {
        if (node.isLeaf()) {
            return;
        }
        MainWindow2.getTree(window).expandPath(new TreePath(node.getPath()));
        for (int i = 0; i < node.getChildCount(); i++) {
            expand(window, (DefaultMutableTreeNode) node.getChildAt(i));
        }
    }

    /**
     * One key shared by the three settings constructors.
     */
    private static final String label = "settings";
}
