package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ConfirmAction extends AbstractAction {
    final ItemDialog dialog;
    private static final String[] strings;

    static {
        // the texts are stored packed and masked; the first chunk has a fixed length,
        // every later chunk is preceded by its length
        String packed = "";
        int[] mask = {92, 98, 94, 124, 12, 29, 26};
        String[] decoded = new String[2];
        int count = 0;
        int pos = 0;
        int size = '\u000b';
        while (true) {
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(pos, pos + size).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ (125 ^ mask[k % 7]));
            }
            decoded[count++] = new String(chars).intern();
            pos += size;
            if (pos >= packed.length()) {
                break;
            }
            size = packed.charAt(pos);
            pos++;
        }
        strings = decoded;
    }

    ConfirmAction(ItemDialog dialog) {
        this.dialog = dialog;
        Messages.applyName(this, strings[0]);
    }

    public void actionPerformed(ActionEvent event) {
        if (ItemDialog.isDirty(dialog)) {
            if (MessageDialogs.confirmContinue(ItemDialog.getOwner(dialog), Messages.text(strings[1]))) {
                return;
            }
        }

        ItemDialog.cancel(dialog);
    }
}
