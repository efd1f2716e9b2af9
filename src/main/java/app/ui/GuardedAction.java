/*
 * Swing action, set up by Messages.configure with a key from the static initializer. It forwards
 * each event to ActionHost.performGuardedAction for its owner, in some cases only after a dialog.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class GuardedAction extends AbstractAction {
    final ActionHost owner;
    private static final String commandKey;

    GuardedAction(ActionHost owner) {
        this.owner = owner;
        Messages.configure(this, commandKey);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Because of short-circuit order, the dialog is shown only when the owner's guard is
        // enabled. In that case the action runs only when confirmContinue returns false; with the
        // guard off it runs straight away.
        if (!ActionHost.isGuardEnabled(this.owner) || !MessageDialogs.confirmContinue(ActionHost.guardDialogOwner(this.owner), ActionHost.guardDialogContent(this.owner))) {
            ActionHost.performGuardedAction(this.owner);
        }
    }

    // decodes the command key
    static {
        char[] chars = "".toCharArray();
        int pos = 0;
        if (chars.length > 0) do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 100;
                    break;
                case 1:
                    mask = 112;
                    break;
                case 2:
                    mask = 79;
                    break;
                case 3:
                    mask = 61;
                    break;
                case 4:
                    mask = 61;
                    break;
                case 5:
                    mask = 95;
                    break;
                default:
                    mask = 53;
                    break;
            }

            chars[pos] = (char) (chars[pos] ^ (38 ^ mask));
            pos++;
        } while (pos < chars.length);

        // The key is set once at class initialization, so every constructor call sees it.
        commandKey = new String(chars).intern();
    }
}
