package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SaveAction4 extends AbstractAction {
    SaveAction4(StatusPanel panel) {
        this.panel = panel;
        String[] keys = SaveAction4.labels;

        Messages.register(this, keys[1]);
        putValue(keys[0], MenuShortcuts.menuShortcut('V'));

        setEnabled(!StatusPanel.isSaved(panel));
    }


    @Override
    public void actionPerformed(ActionEvent event) {
        Clipboard2.copy(StatusPanel.getSource(panel), StatusPanel.getTarget(panel));
        panel.save();
    }


    private final StatusPanel panel;


    private static final String[] labels;


    // Decodes the packed label strings chunk by chunk.
    static {
        String[] result = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000e';
        int offset = -1;
        while (true) {
            if (packed.isEmpty()) break;
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 74;
                    break;
                case 2:
                    mask = 12;
                    break;
                case 3:
                    mask = 29;
                    break;
                case 4:
                    mask = 30;
                    break;
                case 5:
                    mask = 127;
                    break;
                default:
                    mask = 15;
                    break;
                }
                chars[i] = (char) (chars[i] ^ (45 ^ mask));
                i++;
            } while (i < chars.length);

            result[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }

            break;
        }

        labels = result;
    }
}
