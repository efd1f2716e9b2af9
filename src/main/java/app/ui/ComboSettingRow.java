/*
 * Builds one preferences row from a label looked up by key, a combo box of strings and an empty
 * hint label. The key is produced once in the static initializer. It serves both as the message
 * key for the label text and as the preference key that apply() writes. The combo is filled when
 * the row is constructed, with the currently stored string preselected.
 */
package app.ui;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

// Settings row that lets the user pick one of the available strings from a combo box.
class ComboSettingRow implements SettingRow {
    private static final String labelKey;
    final PreferencesDialog parent;
    private String key;
    private JLabel label;
    private JComboBox<? extends String> choice;
    private JLabel hint;

    static {
        // Decodes the label key in place.
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            if (chars.length == 0) break;
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 101;
                    break;
                case 2:
                    mask = 14;
                    break;
                case 3:
                    mask = 80;
                    break;
                case 4:
                    mask = 27;
                    break;
                case 5:
                    mask = 78;
                    break;
                default:
                    mask = 4;
                    break;
            }
            // Each character is XORed with 95 ^ mask, where mask cycles through seven values by
            // position. At index 0 that is 95 ^ 42 = 117, and index 7 reuses the same mask.
            chars[index] = (char) (chars[index] ^ (95 ^ mask));
            index++;
        } while (index < chars.length);
        labelKey = new String(chars).intern();
    }

    ComboSettingRow(PreferencesDialog parent) {
        this.parent = parent;
        this.key = labelKey;
        buildControls(PreferenceStore2.getStringSetting());
    }

    private void buildControls(String def) {
        label = new JLabel(Messages.get(key));
        choice = new JComboBox<>(StringTableLoader.awaitStrings());
        choice.setSelectedItem(def);
        hint = new JLabel("");
    }

    @Override
    public JComponent getLabel() { return label; }
    @Override
    public JComponent getInput() { return choice; }
    @Override
    public JComponent getHint() { return hint; }

    @Override
    public void apply() {
        // The selection is stored only when apply() is called, so changing the combo alone writes
        // nothing.
        String val = (String) choice.getSelectedItem();
        PreferenceStore2.putString(key, val);
    }
}
