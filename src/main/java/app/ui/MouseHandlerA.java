/*
 * A click in a node editor's field opens a dialog that lists every page of the node source's owner
 * and is given the source's current items. On OK the selection replaces the source's items, the
 * clicked field shows the new text, the source is reset and the editor's table is refreshed.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Click on the items field of a {@link NodeEditorDialog}: picks the pages the node source covers from the
 * project's page list.
 */
class MouseHandlerA extends MouseAdapter {
    final NodeEditorDialog owner;

    private MouseHandlerA(NodeEditorDialog owner) {
        this.owner = owner;
    }

    /**
     * The tag argument is ignored; it only selects this constructor over the private one.
     */
    MouseHandlerA(NodeEditorDialog owner, MouseAdapterTag tag) {
        this(owner);
    }

    @Override
    public void mousePressed(MouseEvent event) {
        if (NodeEditorDialog.isReadOnly(this.owner)) {
            return;
        }
        NodeSource source = NodeEditorDialog.getNodeSource(this.owner);
        ItemTreePanel2 panel = new ItemTreePanel2(source.getOwner().getPageRegistry().getAllItems(), source.getItems());
        ScrollDialog dialog = new ScrollDialog(NodeEditorDialog.getTitle(this.owner), panel, Messages.pointOf(event));
        if (dialog.showDialog() != JOptionPane.OK_OPTION) {
            return;
        }
        // The panel's selection is copied into a new list. The clicked field must be a JTextField,
        // since the event source is cast to one.
        source.setItemList(new ArrayList<>(panel.getSelected()));
        ((JTextField) event.getSource()).setText(source.getItemsText());
        source.reset2();
        NodeEditorDialog.getTableModel(this.owner).fireTableDataChanged();
    }
}
