/*
 * Reads the handler's text field and press point, then falls back to the word at that point when
 * nothing is selected. It puts any non-empty result on the system clipboard.
 */
package app.ui;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

/** Copies the selected text of a {@link TextPopupHandler}'s field, or else the word under the mouse, to the clipboard. */
class CopyTextAction extends AbstractAction {

    private final TextPopupHandler handler;

    CopyTextAction(TextPopupHandler handler) {
        Messages.setupAction(this, "copy");
        this.handler = handler;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JTextComponent field = TextPopupHandler.getTextComponent(handler);
        String text = field.getSelectedText();
        Point point = TextPopupHandler.getPressPoint(handler);
        // The fallback runs only when the selection is null or empty and a press point was
        // recorded.
        if ((text == null || text.isEmpty()) && point != null) {
            // viewToModel2D can return -1 for a point with no text position, and the clamp turns
            // that into offset 0.
            text = TextPopupHandler.findWordAt(handler, field, Math.max(0, field.viewToModel2D(point)));
        }
        // An empty or null result leaves the clipboard untouched.
        if (text != null && !text.isEmpty()) {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
        }
    }
}
