package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JFrame;

/** Renames from the main window. */
class RenameAction extends AbstractAction {
    final Object owner;
    private String name;

    RenameAction(SplitPane owner) {
        this((Object) owner);
    }

    RenameAction(ContextMenuBuilder owner, String name, Object unused) {
        this((Object) owner);
        this.name = name;
        putValue(NAME, name);
    }

    private RenameAction(Object owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner instanceof ContextMenuBuilder) {
            ContextMenuBuilder builder = (ContextMenuBuilder) owner;
            String newName = JOptionPane.showInputDialog(ContextMenuBuilder.getOwner(builder),
                    ContextMenuBuilder.firstLabel, name);
            if (newName == null || newName.trim().isEmpty()
                    || ContextMenuBuilder.getRegistry(builder).keys().contains(newName.trim())) {
                return;
            }
            ContextMenuBuilder.getRegistry(builder).renameKey(name, newName.trim());
            ContextMenuBuilder.refreshMenus(builder);
            return;
        }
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

    private static final String label = "rename";
}
