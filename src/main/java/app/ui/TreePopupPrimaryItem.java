/*
 * Popup action that copies a short name for the node the handler reports under the mouse. Its
 * static copy helper is also called by the full-name entry, so both entries share the same null
 * check and error logging.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Tree popup entry: copies the name of the folder, file or group under the mouse to the clipboard. */
class TreePopupPrimaryItem extends AbstractAction {
    final TreePopupHandler handler;

    TreePopupPrimaryItem(TreePopupHandler handler) {
        this.handler = handler;
        Messages.setupAction(this, "copy name");
    }

    public void actionPerformed(ActionEvent event) {
        String text = null;
        // The folder is checked first, then the file, then the group, so the first one set decides
        // the text. When none is set, the text stays null and copy does nothing.
        if (TreePopupHandler.getFolder(handler) != null) {
            text = TreePopupHandler.getFolder(handler).getName();
        } else if (TreePopupHandler.getFile(handler) != null) {
            text = TreePopupHandler.getFile(handler).getName();
        } else if (TreePopupHandler.getGroup(handler) != null) {
            text = TreePopupHandler.getGroup(handler).getName();
        }
        copy(text);
    }

    static void copy(String text) {
        if (text == null) {
            return;
        }
        try {
            ClipboardUtil.copyText(text);
        } catch (Exception ex) {
            Log.logException(ex);
        }
    }
}
