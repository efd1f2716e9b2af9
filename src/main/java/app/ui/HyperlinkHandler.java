/*
 * Handles clicks on links in a property dialog's editor pane. A link that starts with linkPrefix
 * and names a known topic flips that topic's flag in the owner's settings. Any other link opens a
 * ContentDialog around a LinkTarget, and the value is saved only if the dialog returns 0. After
 * either change the pane is redrawn from baseText, the caret is put back where it was, and any
 * exception is logged rather than passed on.
 */
package app.ui;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class HyperlinkHandler implements HyperlinkListener {
    private final JEditorPane editorPane;
    private final String baseText;
    final PropertyDialog owner;
    private static final String linkPrefix;

    // Decodes the obfuscated string constant.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            if (chars.length == 0) break;
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 53;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 126;
                    break;
                case 4:
                    mask = 26;
                    break;
                case 5:
                    mask = 4;
                    break;
                default:
                    mask = 115;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (35 ^ mask));
            index++;
        } while (index < chars.length);
        linkPrefix = new String(chars).intern();
    }

    HyperlinkHandler(PropertyDialog window, JEditorPane editorPane, String text) {
        this.owner = window;
        this.editorPane = editorPane;
        this.baseText = text;
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent event) {
        // Hover enter and exit events also reach this listener, so only clicks are acted on.
        if (event.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
            return;
        }
        try {
            String target = event.getDescription();
            // The caret is saved before setText because replacing the text moves it, and it is
            // restored afterwards so the view stays in place.
            int caret = this.editorPane.getCaretPosition();
            // Prefixed links of a known topic toggle its flag; every other link opens the dialog.
            if (target.startsWith(linkPrefix)) {
                // The first two characters are stripped, so a link such as "xxName" is looked up
                // as topic "Name".
                target = target.substring(2);
                if (PropertyDialog.getTopics(this.owner).hasTopic(target)) {
                    PropertyDialog.getSettings(this.owner).setFlag(target, !PropertyDialog.getSettings(this.owner).isFlagged(target));
                    this.editorPane.setText(PropertyDialog.buildHtmlOf(this.owner, this.baseText));
                    this.editorPane.setCaretPosition(caret);
                    return;
                }
            }
            LinkTarget link = new LinkTarget(this.owner, target);
            ContentDialog dialog = new ContentDialog(PropertyDialog.getText(this.owner), link, Messages.iconFor(event));
            // Any result other than 0 leaves the settings and the pane unchanged.
            if (dialog.showDialog() == 0) {
                PropertyDialog.getSettings(this.owner).setValue(target, link.getValue());
                this.editorPane.setText(PropertyDialog.buildHtmlOf(this.owner, this.baseText));
                this.editorPane.setCaretPosition(caret);
            }
        } catch (Exception e) {
            // If the saved caret is past the end of the new text, setCaretPosition throws, and
            // that error ends up here too.
            Log.logException(e);
        }
    }
}
