package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JFrame;

/** Copies from the main window. */
class CopyAction extends AbstractAction {
    final Object owner;
    private String name;

    CopyAction(SplitPane owner) {
        this((Object) owner);
    }

    CopyAction(DataGridPanel owner) {
        this((Object) owner);
    }

    CopyAction(ContextMenuBuilder owner, String name, Object unused) {
        this((Object) owner);
        this.name = name;
        putValue(NAME, name);
    }

    private CopyAction(Object owner) {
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
            CategoryRegistry registry = ContextMenuBuilder.getRegistry(builder);
            registry.putEntry(newName.trim(), registry.getEntry(name));
            ContextMenuBuilder.refreshMenus(builder);
            return;
        }
        if (owner instanceof DataGridPanel) {
            DataGridPanel panel = (DataGridPanel) owner;
            panel.stopEditing();
            DataGridPanel.tableModelOf(panel).replaceRecords(DataGridPanel.modelOf(panel));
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

    private static final String label = "copy";
}
