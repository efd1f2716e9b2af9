package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;

class RunTaskAction extends AbstractAction {
    private final String name;
    private final JButton button;
    final SettingsDialog2 dialog;
    private static final String[] strings;

    static {
        // the texts are stored packed and masked; the first chunk has a fixed length,
        // every later chunk is preceded by its length
        String packed = "";
        int[] mask = {64, 75, 28, 40, 117, 34, 8};
        String[] decoded = new String[2];
        int count = 0;
        int pos = 0;
        int size = '\u0007';
        while (true) {
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(pos, pos + size).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ (45 ^ mask[k % 7]));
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

    RunTaskAction(SettingsDialog2 dialog, String n, JButton b) {
        this.dialog = dialog;
        Messages.applyName(this, Messages.text(strings[0]));
        this.name = n;
        this.button = b;
    }

    public void actionPerformed(ActionEvent event) {
        try {
            String title = String.format(strings[1], 
                SettingsDialog2.getNameField(dialog).getText(), SettingsDialog2.getPathField(dialog).getText());
            PropertyDialog d = new PropertyDialog(SettingsDialog2.getContext(dialog), title, name, 
                SettingsDialog2.getContext(dialog).getListenerRegistry().getMap(name));
            d.show(title, new app.ui.HighlightListener(this, null), SettingsDialog2.getFrame(dialog).getGraphicsConfiguration());
        }
        catch (ActionException x) {
            MessageDialogs.showException(SettingsDialog2.getContext(dialog), name, x);
        }
    }

    static String getName(RunTaskAction action) {
        return action.name;
    }

    static JButton getButton(RunTaskAction action) {
        return action.button;
    }

    private class HighlightListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            button.repaint();
        }
    }
}
