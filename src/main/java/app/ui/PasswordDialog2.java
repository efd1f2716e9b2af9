package app.ui;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class PasswordDialog2 {

    private final JPasswordField firstPassword = new JPasswordField(40);
    private final String accountName;
    private final JPanel panel;
    private final Component parent;
    private final JPasswordField firstReenter = new JPasswordField(40);
    private final JPasswordField secondPassword = new JPasswordField(40);
    private final JPasswordField secondReenter = new JPasswordField(40);
    private final JLabel hintLabel = new JLabel(hintNone);
    private int lastHintState = 0;
    private static final String hintNone;
    private static final String hintNew;
    private static final String hintOld;
    private static final String hintMatch;

    // Method to get first password
    static JPasswordField getFirstPassword(PasswordDialog2 instance) {
        return instance.firstPassword;
    }

    // Method to get second password
    static JPasswordField getSecondPassword(PasswordDialog2 instance) {
        return instance.secondPassword;
    }

    // Method to get last hint state
    static int getLastHintState(PasswordDialog2 instance) {
        return instance.lastHintState;
    }

    // Method to get hintNone
    static String getHintNone() {
        return hintNone;
    }

    // Method to get hint label
    static JLabel getHintLabel(PasswordDialog2 instance) {
        return instance.hintLabel;
    }

    // Method to get hintNew
    static String getHintNew() {
        return hintNew;
    }

    // Method to get hintOld
    static String getHintOld() {
        return hintOld;
    }

    // Method to get hintMatch
    static String getHintMatch() {
        return hintMatch;
    }

    // Method to set last hint state
    static int setLastHintState(PasswordDialog2 instance, int value) {
        instance.lastHintState = value;
        return value;
    }

    private static final String[] encodedStrings;

    static {
        // Two packed blocks of chunks; each chunk is followed by the length of the next one
        String[] strings = new String[13];
        int count = 0;
        String packed = "";
        int chunkLength = '\u0004';
        int seed = 7;
        boolean secondBlock = false;
        int pos = -1;
        while (true) {
            if (packed.isEmpty()) break;
            pos++;
            char[] chunk = packed.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask = (i % 7 == 0) ? 62 : (i % 7 == 1) ? 36 : (i % 7 == 2) ? 49
                        : (i % 7 == 3) ? 113 : (i % 7 == 4) ? 58 : (i % 7 == 5) ? 21 : 127;
                chunk[i] = (char) (chunk[i] ^ (seed ^ mask));
                i++;
            } while (i < chunk.length);
            strings[count++] = new String(chunk).intern();
            if ((pos += chunkLength) < packed.length()) {
                chunkLength = packed.charAt(pos);
            } else if (!secondBlock) {
                secondBlock = true;
                packed = "";
                chunkLength = '\u0012';
                seed = 81;
                pos = -1;
            } else {
                break;
            }
        }
        encodedStrings = strings;
        hintNone = Messages.localize(encodedStrings[1]);
        hintOld = Messages.localize(encodedStrings[9]);
        hintNew = Messages.localize(encodedStrings[0]);
        hintMatch = Messages.localize(encodedStrings[3]);
    }

    private static CancelledException asPasswordException(CancelledException ex) {
        return ex;
    }

    public PasswordDialog2(String accountName, GraphicsConfiguration gc) {
        this.accountName = accountName;
        parent = Messages.ownerFor(gc);
        panel = buildPanel();
    }

    private JPanel buildPanel() {
        KeyHandler3 keyHandler = new KeyHandler3(this, null);
        firstPassword.addKeyListener(keyHandler);
        secondPassword.addKeyListener(keyHandler);

        JPanel outer = new JPanel(new ColumnLayout(4, 2));
        String[] es = encodedStrings;

        // First section
        outer.add(new JLabel(Messages.localize(es[10])));
        FormPanel firstFormPanel = new FormPanel();
        firstFormPanel.addRow(Messages.localize(es[12]) + es[5], firstPassword);
        firstFormPanel.addRow(Messages.localize(es[6]) + es[8], firstReenter);
        outer.add(firstFormPanel);

        // Second section
        outer.add(new JLabel(Messages.localize(es[4])));
        FormPanel secondFormPanel = new FormPanel();
        secondFormPanel.addRow(Messages.localize(es[11]) + es[8], secondPassword);
        secondFormPanel.addRow(Messages.localize(es[2]) + es[8], secondReenter);
        outer.add(secondFormPanel);

        // Hint label
        outer.add(hintLabel);

        return outer;
    }

    public KeyMaterial promptCredentials(KeyMaterial mp) throws CancelledException {
        int cryptoState = CipherKeyState.getState();

        if (!mp.hasNoCredentials()) {
            firstPassword.setText(mp.getPassword());
            firstReenter.setText(mp.getPassword());
            secondPassword.setText(mp.getSecondPassword());
            secondReenter.setText(mp.getSecondPassword());
        }

        MessageDialogs.applyUiDefaults();

        // Main dialog loop
        while (true) {
            String dialogTitle = Messages.localize(encodedStrings[7]) + " " + accountName;
            int userChoice = JOptionPane.showConfirmDialog(
                    parent,
                    panel,
                    dialogTitle,
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    Edition.getIcon()
            );

            if (userChoice != JOptionPane.OK_OPTION) {
                if (cryptoState == 0) {
                    continue;
                }
                throw asPasswordException(new CancelledException());
            }

            // Both pairs must match, otherwise the dialog is shown again
            if (!Arrays.equals(firstPassword.getPassword(), firstReenter.getPassword())) {
                continue;
            }
            if (!Arrays.equals(secondPassword.getPassword(), secondReenter.getPassword())) {
                continue;
            }

            return new KeyMaterial(
                    firstPassword.getPassword(),
                    secondPassword.getPassword());
        }
    }

}
