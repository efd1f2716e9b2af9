/*
 * Builds one preferences row for an integer from a label looked up by key, a text field prefilled
 * with the stored number and an empty hint label. The key comes from the static initializer and is
 * used both for the label text and as the preference key. apply() parses the field, clamps the
 * number and stores it as a string.
 */
package app.ui;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

// Single numeric row used by the settings dialog.
class NumberSettingRow implements SettingRow {
    private static final String labelKey;
    final PreferencesDialog parent;
    private String key;
    private JLabel label;
    private JTextField input;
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
                    mask = 60;
                    break;
                case 1:
                    mask = 114;
                    break;
                case 2:
                    mask = 121;
                    break;
                case 3:
                    mask = 105;
                    break;
                case 4:
                    mask = 42;
                    break;
                case 5:
                    mask = 24;
                    break;
                default:
                    mask = 119;
                    break;
            }
            // Each character is XORed with 30 ^ mask, with mask cycling through seven values by
            // position. At index 0 that gives 30 ^ 60 = 34.
            chars[index] = (char) (chars[index] ^ (30 ^ mask));
            index++;
        } while (index < chars.length);
        labelKey = new String(chars).intern();
    }

    NumberSettingRow(PreferencesDialog parent) {
        this.parent = parent;
        this.key = labelKey;
        buildControls(PreferenceStore2.getIntSetting());
    }

    private void buildControls(int v) {
        label = new JLabel(Messages.get(key));
        input = new JTextField(String.valueOf(v));
        hint = new JLabel("");
    }

    @Override
    public JComponent getLabel() { return label; }
    @Override
    public JComponent getInput() { return input; }
    @Override
    public JComponent getHint() { return hint; }

    @Override
    public void apply() {
        try {
            // Text that is not a whole number, such as an empty field or "12.5", throws here, and
            // the catch leaves the stored value unchanged. In range, "50" is stored as 36 and "3"
            // as 8.
            int val = Integer.parseInt(input.getText());
            // Clamp to the accepted range
            val = Math.max(8, Math.min(36, val));
            PreferenceStore2.putString(key, String.valueOf(val));
        } catch (NumberFormatException ignored) {}
    }
}
