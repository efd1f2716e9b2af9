/*
 * Lets the user pick one of four ways to join a pair of values into one string, and then applies
 * that choice. The constructor reads the starting mode from a stored string. showDialog preselects
 * one of four grouped radio buttons from that mode and rewrites the mode when the user confirms.
 * formatValue reads the mode on every call. The mode field is the only state these steps share, so
 * formatValue follows whatever showDialog last set.
 */
package app.ui;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

// Dialog for choosing how two values are combined into one text
public class ChoiceDialog  {

    /**
     * Codes 1 to 3 pick the first three buttons. 4 and any other value go to the fourth button in
     * showDialog and to the template branch of formatValue, since neither method checks the range.
     */
    private int mode; // Selected format mode (1-4)
    
    // Constructor
    public ChoiceDialog(AppContext appContext) {
        try { // Restore previous mode selection
            mode = Integer.parseInt(PreferenceStore2.getStringFor(appContext, labels[8], ""));
        } catch (Exception e) {
            // Any parse failure, including missing or non-numeric text, leaves mode at 4. A number
            // such as 2 is kept as is, and so is an out-of-range number.
            mode = 4;
        }
    }
    
    // Draw choice buttons and the dialog window
    public void showDialog(JFrame dialog) {
        // Create dialog elements
        boolean testMode = MessageDialogs.isTestMode();
        String regular = Messages.getMessage(labels[2]);
        String design = Messages.getMessage(labels[1]);
        JRadioButton regularButton = new JRadioButton("" + regular + "");
        JRadioButton designButton = new JRadioButton(design);
        JRadioButton regularDesignButton = new JRadioButton(regular + labels[5] + design);
        JRadioButton designRegularButton = new JRadioButton(regular + labels[0] + design + labels[6]);
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(regularButton);
        buttonGroup.add(designButton);
        buttonGroup.add(regularDesignButton);
        buttonGroup.add(designRegularButton);
        
        // Restore previous mode selection
        selection: {
            // Outside test mode, the labeled break ends the block once the button for mode 1 or 2
            // is selected. Mode 3 selects the third button, and every other value reaches the else
            // branch and selects the fourth.
            if (mode == 1) {
                regularButton.setSelected(true);
                if (!testMode) {
                    break selection;
                }
            }
            if (mode == 2) {
                designButton.setSelected(true);
                if (!testMode) {
                    break selection;
                }
            }
            if (mode == 3) {
                regularDesignButton.setSelected(true);
                if (testMode) {
                    designRegularButton.setSelected(true);
                }
            } else {
                designRegularButton.setSelected(true);
            }
        }
        
        // Show the four radio buttons in a confirm dialog
        Box boxDialog = Box.createVerticalBox();
        boxDialog.add(regularButton);
        boxDialog.add(designButton);
        boxDialog.add(regularDesignButton);
        boxDialog.add(designRegularButton);
        // Only OK updates mode; cancelling or closing the dialog keeps the previous value.
        if (JOptionPane.showConfirmDialog(dialog, boxDialog, Messages.getMessage(labels[4]),
                 JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, Edition.getIcon()) == JOptionPane.OK_OPTION) {
            // Overwrite settings with user selection
            if (regularButton.isSelected()) {
                mode = 1;
                if (!testMode) {
                    return;
                }
            }
            if (designButton.isSelected()) {
                mode = 2;
                if (!testMode) {
                    return;
                }
            }
            if (regularDesignButton.isSelected()) {
                mode = 3;
                if (!testMode) {
                    return;
                }
            }
            // Outside test mode this is reached only when none of the first three buttons is
            // selected, so the fourth button, or no selection at all, gives 4.
            mode = 4;
        }
    }
    
    // Combines the two values according to the selected mode
    public String formatValue(String children, String translation) {
        String result;
        switch (mode) {
            case 1:
                result = "" + children + "";
                break;
            case 2:
                result = translation;
                break;
            case 3:
                result = "" + children + labels[0] + translation;
                break;
            default:
                // The second value's length picks the template: 19 characters uses labels[3], and
                // 20 or more uses labels[7]. Both templates receive the two values in that order.
                // A null second value throws NullPointerException here.
                if (translation.length() < 20) {
                    result = String.format(labels[3], children, translation);
                } else {
                    result = String.format(labels[7], children, translation);
                }
                break;
        }
        return result;
    }
    
    // Labels, decoded once from the packed data
    private static final String[] labels;

    static {
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 2;
        int key = 118;
        boolean lastPart = false;
        int index = -1;
        // Chunks sit back to back, each followed by one character that gives the next chunk's
        // length, and index++ steps over that character. With the first length of 2, chunk one is
        // characters 0-1, character 2 holds the next length, and that chunk starts at 3.
        while (true) {
            if (data.isEmpty()) break;
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            // Each chunk is XOR-ed with the part key and a rotating mask
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 54;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 74;
                        break;
                    case 3:
                        mask = 78;
                        break;
                    case 4:
                        mask = 21;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                // Each character is XOR-ed with key ^ mask, and the mask cycles every seven
                // positions. Position 0 of the first part uses 118 ^ 54 = 64, and position 7
                // reuses that mask.
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            // Switch to the second packed part
            data = "";
            dataLength = data.length();
            chunkLength = 13;
            key = 54;
            lastPart = true;
            index = -1;
        }
        // The field is assigned only after both parts are decoded; the nine-slot array bounds the
        // total chunk count, since count indexes it directly.
        labels = decoded;
    }
}
