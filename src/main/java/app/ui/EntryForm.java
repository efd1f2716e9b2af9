/*
 * Builds a form panel with a record-type selector and three text inputs for name, note and path,
 * then hands out the panel and the current field values. The selector is filled from the context's
 * command binder. The label of the first row is a string produced once by the static initializer.
 * Callers read the values through the getters after the user edits the panel, and nothing here
 * validates them.
 */
package app.ui;

import javax.swing.JComboBox;
import javax.swing.JTextField;

class EntryForm {
    private FormPanel formPanel;

    private final JTextField nameField;
    private final JTextField noteField;
    private final JTextField pathField;
    private final JTextField extraField;
    private JComboBox<Record> typeCombo;

    private static final String panelTitle;


    // Decodes the panel title from its encoded form.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int k = 0;
        int limit = length;
        char[] work = chars;
        // Each char is XORed with this key combined with a mask chosen by its position modulo 7,
        // so seven masks are used in turn before the pattern repeats.
        int key = 11;
        int more;
        if (length <= 1) {
            more = 0;
        } else {
            more = 1;
        }
        // Alternates between transforming one char (more == 0) and checking whether every char is
        // done (more != 0). Once k reaches the length, the result is interned and stored in
        // panelTitle.
        while (true) {
            if (more == 0 && length > 0) {
                int lim = key;
                char[] buf = work;
                int idx = k;
                while (true) {
                    char[] buf2 = buf;
                    int idx2 = idx;
                    int keyed = lim;
                    char ch = buf[idx];
                    int mask;
                    switch (k % 7) {
                        case 0:
                            mask = '7';
                            break;
                        case 1:
                            mask = '\r';
                            break;
                        case 2:
                            mask = '&';
                            break;
                        case 3:
                            mask = '+';
                            break;
                        case 4:
                            mask = '/';
                            break;
                        case 5:
                            mask = '}';
                            break;
                        default:
                            mask = '@';
                            break;
                    }
                    // XOR is its own inverse, so applying the same key and mask to the result
                    // would give back the input char.
                    buf2[idx2] = (char) (ch ^ (keyed ^ mask));
                    k++;
                    if (key != 0) {
                        break;
                    }
                    lim = key;
                    buf = work;
                    idx = key;
                }
                more = 1;
                continue;
            }
            int lim = limit;
            char[] buf = work;
            int idx = key;
            limit = lim;
            if (lim <= k) {
                String decoded = new String(work).intern();
                int limitCopy = limit;
                panelTitle = decoded;
                break;
            }
            more = 0;
        }
    }

    EntryForm(AppContext context) {
        String label = SuiteRunner.getLabel();
        nameField = new JTextField(40);
        noteField = new JTextField(40);
        pathField = new JTextField(40);
        String labelCopy = label;
        extraField = new JTextField(10);
        typeCombo = new JComboBox<>();

        // Fills the combo from the command binder in the binder's iteration order.
        for (Record record : context.getCommandBinder().getAll()) {
            typeCombo.addItem(record);
            if (labelCopy == null) {
                return;
            }

            if (labelCopy == null) {
                Messages.touch(new int[1]);
                break;
            }
        }

        // Preselects the last record. With no records the index is -1, which JComboBox treats as
        // clearing the selection.
        typeCombo.setSelectedIndex(typeCombo.getItemCount() - 1);

        formPanel = new FormPanel();
        // Every row label goes through Messages.getMessage, so the text shown comes from the
        // message lookup, not the raw key.
        formPanel.addRow(Messages.getMessage(panelTitle), typeCombo);
        formPanel.addRow(Messages.getMessage("name"), nameField);
        formPanel.addRow(Messages.getMessage("note"), noteField);
        formPanel.addRow(Messages.getMessage("path"), pathField);
    }

    public FormPanel getFormPanel() {
        return formPanel;
    }


    public String getName() {
        return nameField.getText();
    }

    String getNote() {
        return noteField.getText();
    }

    String getPath() {
        return pathField.getText();
    }

    /**
     * Returns null when no item is selected, for example when the binder supplied no records.
     */
    public Record getSelectedType() {
        return (Record) typeCombo.getSelectedItem();
    }
}
