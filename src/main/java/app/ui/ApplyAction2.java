/*
 * Swing action that calls NodeTreeFrame.runCancel on its frame, unless unsaved changes are
 * reported and the continue prompt returns true.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ApplyAction2 extends AbstractAction {
    final NodeTreeFrame dialog;
    private static final String label;

    static {
        // the label text is stored masked
        char[] chars = "".toCharArray();
        int[] mask = {6, 111, 23, 126, 2, 67, 95};
        for (int k = 0; k < chars.length; k++) {
            // Each char is XORed with 93 combined with mask[k % 7], so the mask repeats every
            // seven chars.
            chars[k] = (char) (chars[k] ^ (93 ^ mask[k % 7]));
        }
        label = new String(chars).intern();
    }

    ApplyAction2(NodeTreeFrame dialog) {
        this.dialog = dialog;
        Messages.applyName(this, label);
    }

    public void actionPerformed(ActionEvent event) {
        // The prompt appears only when checkChanges is true, because && short-circuits.
        if (NodeTreeFrame.checkChanges(dialog)
                && MessageDialogs.confirmContinue(NodeTreeFrame.getFrame(dialog), NodeTreeFrame.getTitle(dialog))) {
            return;
        }

        NodeTreeFrame.runCancel(dialog);
    }
}
