/*
 * Watches typing in the dialog's two main password fields and shows a hint that depends on which
 * of them are empty. It reads and writes the dialog's lastHintState through PasswordDialog2's
 * static accessors, so the label is reset only when the computed state changes.
 */
package app.ui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class KeyHandler3 implements KeyListener {
    final PasswordDialog2 owner;

    private KeyHandler3(PasswordDialog2 passwordDialog) {
        this.owner = passwordDialog;
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent event) {
        // checkState returns 0 while the shared state is nonzero, which CipherKeyState's
        // initializer arranges by setting it to 122. A nonzero result makes every path end at 12.
        int cryptoState = CipherKeyState.checkState();
        int hintState;

        // Both empty gives 0, only the first empty gives 2, only the second empty gives 10, and
        // neither empty gives 12.
        if (PasswordDialog2.getFirstPassword(this.owner).getPassword().length == 0 && cryptoState == 0) {
            if (PasswordDialog2.getSecondPassword(this.owner).getPassword().length == 0) {
                hintState = 0;
            } else {
                hintState = 2;
            }
        } else if (PasswordDialog2.getSecondPassword(this.owner).getPassword().length == 0) {
            hintState = 10;
            if (cryptoState != 0) {
                hintState = 12;
            }
        } else {
            hintState = 12;
        }

        // Update hint text if state changed
        if (hintState != PasswordDialog2.getLastHintState(this.owner)) {
            // Each state maps to one hint string: 0 to none, 2 to new, 10 to old, 12 to match.
            if (hintState == 0) {
                PasswordDialog2.getHintLabel(this.owner).setText(PasswordDialog2.getHintNone());
            }
            if (hintState == 2) {
                PasswordDialog2.getHintLabel(this.owner).setText(PasswordDialog2.getHintNew());
            }
            if (hintState == 10) {
                PasswordDialog2.getHintLabel(this.owner).setText(PasswordDialog2.getHintOld());
            }
            if (hintState == 12) {
                PasswordDialog2.getHintLabel(this.owner).setText(PasswordDialog2.getHintMatch());
            }
        }

        PasswordDialog2.setLastHintState(this.owner, hintState);
    }

    /**
     * The Marker6 argument is ignored; PasswordDialog2 passes null here.
     */
    KeyHandler3(PasswordDialog2 passwordDialog, Marker6 marker) {
        this(passwordDialog);
    }

}
