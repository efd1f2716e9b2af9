/*
 * Builds a panel of three radio buttons in one ButtonGroup, so at most one can be selected, and
 * exposes each button's selection state through three query methods. The labels come from a static
 * table that is filled once at class load, before any panel is built. The constructor takes them
 * out of order: the first button shows optionLabels[1] and the second shows optionLabels[0].
 */
package app.ui;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Panel with three mutually exclusive radio button options.
 */
public class ThreeOptionPanel extends JPanel {
    private final JRadioButton firstButton, secondButton, thirdButton;
    private static final String[] optionLabels;

    // Decodes the option labels chunk by chunk from the encoded string.
    static {
        String[] values = new String[3];
        int idx = 0;
        String s = "";
        int len = s.length();
        int chunkLength = 9;
        int i = -1;
        while (true) {
            if (s.isEmpty()) break;
            i++;
            // Each pass copies chunkLength characters starting at i. Because i starts at -1 and is
            // incremented first, the first chunk starts at 0, and each later increment skips the
            // length character read at the end of the previous pass.
            char[] value = s.substring(i, i + chunkLength).toCharArray();
            int k = 0;
            do {
                // Each character is XORed with 26 combined with one of seven constants chosen by k
                // % 7, so the key repeats every seven positions; for k = 9 the constant used is
                // the one for k % 7 == 2.
                value[k] = (char) (value[k] ^ (26 ^ (k % 7 == 0 ? 59 :
                        k % 7 == 1 ? 19 :
                                k % 7 == 2 ? 26 :
                                        k % 7 == 3 ? 120 :
                                                k % 7 == 4 ? 26 :
                                                        k % 7 == 5 ? 54 :
                                                                16)));
                k++;
            } while (k < value.length);
            values[idx++] = new String(value).intern();
            // After a chunk, i moves past it and decoding stops at the string's end; otherwise the
            // character at i gives the next chunk's length. values has three slots, so only three
            // chunks fit.
            if ((i += chunkLength) >= len) {
                break;
            }
            chunkLength = s.charAt(i);
        }
        optionLabels = values;
    }

    ThreeOptionPanel() {
        setLayout(new ColumnLayout(5, 2));

        firstButton = new JRadioButton(optionLabels[1]);
        secondButton = new JRadioButton(optionLabels[0]);
        thirdButton = new JRadioButton(optionLabels[2]);
        add(firstButton);
        add(secondButton);
        add(thirdButton);
        // Grouping the buttons makes selecting one clear the others; without the group, all three
        // could be selected at once.
        ButtonGroup group = new ButtonGroup();
        group.add(firstButton);
        group.add(secondButton);
        group.add(thirdButton);

    }

    /**
     * Returns true if the first option is selected.
     */
    public boolean isFirstSelected() {
        return firstButton.isSelected();
    }

    /**
     * Returns true if the second option is selected.
     */
    public boolean isSecondSelected() {
        return secondButton.isSelected();
    }

    /**
     * Returns true if the third option is selected.
     */
    public boolean isThirdSelected() {
        return thirdButton.isSelected();
    }
}
