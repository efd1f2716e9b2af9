/*
 * One action class whose click does something different for each kind of owner, chosen by the
 * owner's runtime type. Table-like owners copy their table through Clipboard2. A
 * ContextMenuBuilder owner asks for a new name and stores its named registry entry under it as
 * well. A DisposableHostA renders an image and copies it. A DataGridPanel ends editing and adds
 * missing records to its table model. A SplitPane is brought to the front. Each typed constructor
 * passes through the private Object constructor, so the owner's type is fixed once.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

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

    /**
     * The name is the registry key whose entry gets duplicated, the default text in the name
     * dialog, and the menu text.
     */
    CopyAction(ContextMenuBuilder owner, String name, Object unused) {
        this((Object) owner);
        this.name = name;
        // Runs after the private constructor's setupAction call, so the entry's name replaces any
        // name that call set.
        putValue(NAME, name);
    }

    CopyAction(TableMouseListener3 owner) {
        this((Object) owner);
    }

    CopyAction(RowMouseHandler owner) {
        this((Object) owner);
    }

    CopyAction(TableMouseHandler owner) {
        this((Object) owner);
    }

    CopyAction(TreeTablePanel owner) {
        this((Object) owner);
    }

    CopyAction(TreeTablePanel2 owner) {
        this((Object) owner);
    }

    CopyAction(DisposableHostA owner) {
        this((Object) owner);
    }

    private CopyAction(Object owner) {
        super();
        this.owner = owner;
        // label is a compile-time constant, so it already holds its value when a constructor reads
        // it here.
        Messages.setupAction(this, label);
    }

    /**
     * The instanceof checks run in a fixed order and each branch returns, so only the first
     * matching owner type acts.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Both owner types reach their table through TableMouseListener3.panelOf.
        if (owner instanceof TableMouseListener3 || owner instanceof RowMouseHandler) {
            Clipboard2.copy(TreeTablePanel3.getTable(TableMouseListener3.panelOf(owner)));
            return;
        }
        if (owner instanceof TableMouseHandler) {
            Clipboard2.copy(TreeTablePanel2.getTable(((TableMouseHandler) owner).table));
            return;
        }
        if (owner instanceof TreeTablePanel) {
            Clipboard2.copy(TreeTablePanel.getTable((TreeTablePanel) owner));
            return;
        }
        if (owner instanceof TreeTablePanel2) {
            Clipboard2.copy(TreeTablePanel2.getTable((TreeTablePanel2) owner));
            return;
        }
        if (owner instanceof ContextMenuBuilder) {
            ContextMenuBuilder builder = (ContextMenuBuilder) owner;
            String newName = JOptionPane.showInputDialog(ContextMenuBuilder.getOwner(builder),
                    ContextMenuBuilder.firstLabel, name);
            // Rejects a cancelled dialog (null), a blank name, or a trimmed name already in the
            // registry; for example " Main " is refused when "Main" exists.
            if (newName == null || newName.trim().isEmpty()
                    || ContextMenuBuilder.getRegistry(builder).keys().contains(newName.trim())) {
                return;
            }
            CategoryRegistry registry = ContextMenuBuilder.getRegistry(builder);
            // Stores the old entry under the new trimmed key and keeps the old key, so the entry
            // is copied rather than renamed.
            registry.putEntry(newName.trim(), registry.getEntry(name));
            ContextMenuBuilder.refreshMenus(builder);
            return;
        }
        if (owner instanceof DisposableHostA) {
            BufferedImage image = DisposableHostA.renderPrintImage((DisposableHostA) owner);
            // Rendering can return null, and then nothing reaches the clipboard.
            if (image != null) {
                ClipboardUtil.copyImage(image);
            }
            return;
        }
        if (owner instanceof DataGridPanel) {
            DataGridPanel panel = (DataGridPanel) owner;
            // Ends any open cell edit before the models are handed to addMissingRecords.
            panel.stopEditing();
            DataGridPanel.tableModelOf(panel).addMissingRecords(DataGridPanel.modelOf(panel));
            return;
        }
        if (owner instanceof SplitPane) {
            WindowAction.bringToFront((SplitPane) owner, e);
        }
    }

    private static final String label = "copy";
}
