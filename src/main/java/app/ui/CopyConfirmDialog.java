/*
 * Shows a blocking OK/Cancel dialog for editing a copy of a NodeTree2, and writes the edits back
 * into the source only when OK is chosen. All of the work runs in the constructor: it copies the
 * source, wraps the copy in a CopyModel inside a size-capped scroll pane, then waits for
 * JOptionPane to return. Cancelling or closing the dialog leaves the source untouched, while
 * getCopy still returns the copy as edited.
 */
package app.ui;

import java.awt.GraphicsConfiguration;

import javax.swing.JOptionPane;

public class CopyConfirmDialog {
    public CopyConfirmDialog(NodeTree2 source, boolean editable, GraphicsConfiguration gc) {
        original = source;
        // Edits go to this copy, so a cancel discards them just by not copying back.
        copy = new NodeTree2(source);
        CopyModel model = new CopyModel(copy, editable);
        SizeCappedScrollPaneCopyConfirmDialog scrollPane = new SizeCappedScrollPaneCopyConfirmDialog(this, model, model);
        int customButtons = JOptionPane.showConfirmDialog(Messages.parentFor(gc), scrollPane, Messages.translate(title), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (customButtons == JOptionPane.OK_OPTION) {
            // The contents of the caller's own source object are replaced from the copy, so anyone
            // holding that object sees the result.
            source.clear();
            source.addAll(copy);
        }
    }

    public NodeTree2 getCopy() {
        return copy;
    }

    private final NodeTree2 original;
    private final NodeTree2 copy;
    /**
     * Dialog title, built once in the static block below and passed through Messages.translate.
     */
    private static final String title;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // XOR-decode each character in place
        if (chars.length > 0) do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 38;
                    break;
                case 4:
                    key = 98;
                    break;
                case 5:
                    key = 105;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (40 ^ key));
            index++;
        } while (index < chars.length);
        title = new String(chars).intern();
    }
}
