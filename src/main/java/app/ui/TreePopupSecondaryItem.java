package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Tree popup entry: copies the full name of the folder, file or group under the mouse to the clipboard. */
class TreePopupSecondaryItem extends AbstractAction {
    final TreePopupHandler handler;

    TreePopupSecondaryItem(TreePopupHandler handler) {
        this.handler = handler;
        Messages.setupAction(this, "copy full name");
    }

    public void actionPerformed(ActionEvent event) {
        String text = null;
        if (TreePopupHandler.getFolder(handler) != null) {
            text = TreePopupHandler.getFolder(handler).getLabel(true);
        } else if (TreePopupHandler.getFile(handler) != null) {
            text = TreePopupHandler.getFile(handler).getFullName();
        } else if (TreePopupHandler.getGroup(handler) != null) {
            text = TreePopupHandler.getGroup(handler).getFullName();
        }
        TreePopupPrimaryItem.copy(text);
    }
}
