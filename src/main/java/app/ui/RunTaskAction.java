package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;

class RunTaskAction extends AbstractAction {
    private final String name;
    private final JButton button;
    final TaskDialog dialog;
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

    RunTaskAction(TaskDialog dialog, String n, JButton b) {
        this.dialog = dialog;
        Messages.applyName(this, Messages.text(strings[0]));
        this.name = n;
        this.button = b;
    }

    public void actionPerformed(ActionEvent event) {
        try {
            String title = String.format(strings[1], 
                TaskDialog.getNameField(dialog).getText(), TaskDialog.getPathField(dialog).getText());
            PropertyDialog d = new PropertyDialog(TaskDialog.getSettings(dialog), title, name, 
                TaskDialog.getSettings(dialog).getOptions().get(name));
            d.show(TaskDialog.getMain(dialog), new HighlightListener(), TaskDialog.getFrame(dialog).getGraphicsConfiguration());
        }
        catch (ActionException x) {
            MessageDialogs.showException(TaskDialog.getSettings(dialog), name, x);
        }
    }

    private class HighlightListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            button.repaint();
        }
    }
}
