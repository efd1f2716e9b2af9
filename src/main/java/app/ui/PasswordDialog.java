package app.ui;

import java.awt.Component;
import java.awt.GraphicsConfiguration;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class PasswordDialog extends SecretSource {

    private static final String[] strings;
    private static String statusText;
    private static String secondText;
    private static String thirdText;
    private static String fourthText;

    static {
        String[] table = new String[13];
        int count = unpack(table, 0, "", '\u0002', 33);
        unpack(table, count, "", '\u0002', 13);
        strings = table;
        statusText = Messages.lookup(strings[11]);
        secondText = Messages.lookup(strings[9]);
        thirdText = Messages.lookup(strings[5]);
        fourthText = Messages.lookup(strings[8]);
    }

    private final String target;

    private final JPasswordField confirmField = new JPasswordField(40);
    private final Component parent;

    private JPanel credentialsPanel;

    private char[] password;
    private final JPasswordField currentPasswordField = new JPasswordField(40);
    private final JPasswordField newPasswordField = new JPasswordField(40);
    private final JPasswordField masterPasswordField = new JPasswordField(40);
    private final JPasswordField masterConfirmField = new JPasswordField(40);
    private JPanel confirmPanel;
    private final JLabel statusLabel = new JLabel(statusText);

    private int retryCount = 0;

    public PasswordDialog(String target, GraphicsConfiguration gc) {
        this.target = target;
        parent = Messages.parentOf(gc);
        credentialsPanel = buildCredentialsPanel();
        confirmPanel = buildConfirmPanel();
    }

    private JPanel buildCredentialsPanel() {

        JPanel panel = new JPanel(new ColumnLayout(4, 2));

        panel.add(new JLabel(Messages.lookup(strings[6])));

        FormPanel form = new FormPanel();
        form.addRow(Messages.lookup(strings[12]) + strings[0], currentPasswordField);
        form.addRow(Messages.lookup(strings[7]) + strings[0], newPasswordField);
        panel.add(form);

        panel.add(new JLabel(Messages.lookup(strings[1])));

        FormPanel form2 = new FormPanel();
        form2.addRow(Messages.lookup(strings[12]) + strings[0], masterPasswordField);
        form2.addRow(Messages.lookup(strings[10]) + strings[0], masterConfirmField);
        panel.add(form2);
        panel.add(statusLabel);

        return panel;
    }

    private JPanel buildConfirmPanel() {
        FormPanel form = new FormPanel();
        form.addRow(Messages.lookup(strings[2]) + strings[3],
                confirmField);
        return form;
    }

    @Override
    public char[] readSecret() throws CancelledException {
        MessageDialogs.applyUiDefaults();

        int option = JOptionPane.showConfirmDialog(parent,
                confirmPanel,
                Messages.lookup(strings[4]) + " " + target,
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                Edition.getIcon());
        try {
            password = confirmField.getPassword();
            confirmField.setText("");
            if (option != JOptionPane.OK_OPTION) {
                throw new CancelledException();
            }
        } catch (app.ui.CancelledException ex) {
            throw ex;
        }

        return copyChars(password);
    }

    private char[] copyChars(char[] chars) {
        if (chars == null) {
            return null;
        } else {
            return chars.clone();
        }
    }

    /**
     * Decodes a packed string table: XOR-masked segments, each one after the
     * first preceded by a character holding its length.
     */
    private static int unpack(String[] table, int count, String packed, char firstLength, int key) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            if (packed.isEmpty()) return count;
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
                i++;
            } while (i < chars.length);
            table[count++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 75;
            case 1:
                return 51;
            case 2:
                return 7;
            case 3:
                return 65;
            case 4:
                return 58;
            case 5:
                return 67;
            default:
                return 81;
        }
    }

}
