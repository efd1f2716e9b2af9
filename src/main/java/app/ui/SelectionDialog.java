/*
 * Shows a blocking OK/Cancel dialog over an ItemTreePanel built from a set of strings, and keeps
 * the outcome in fields that are read afterward. isConfirmed reports whether OK was pressed.
 * getSelected is filled from the panel only on OK and otherwise stays null. The changed flag
 * records whether the confirmed selection differs from the set passed in.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.Set;

import javax.swing.JOptionPane;

public class SelectionDialog {
    public boolean isConfirmed() {
        return confirmed;
    }

    public Set<String> getSelected() {
        return selected;
    }

    public SelectionDialog(String string, AppContext macroContext, Set<String> set, boolean editable, GraphicsConfiguration graphicsConfiguration) {
        ItemTreePanel panel = new ItemTreePanel(macroContext, set, editable);
        SizeCappedScrollPaneSelectionDialog scrollPane = new SizeCappedScrollPaneSelectionDialog(this, panel, panel);
        // A null title argument falls back to the static title.
        String string2 = string != null ? string : title;
        confirmed = JOptionPane.showConfirmDialog(Messages.parentFor(graphicsConfiguration), scrollPane, string2, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
        if (confirmed) {
            selected = panel.getSelected();
            // This compares by equals: choosing {a, b} when {a} was passed in gives true, and
            // choosing {a} again gives false.
            changed = !selected.equals(set);
        }
    }

    /**
     * Stays null unless the dialog was confirmed.
     */
    private Set<String> selected;
    private boolean changed = false;
    private final boolean confirmed;
    private static final String title;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // XOR-decode each character in place
        if (chars.length > 0) do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 42;
                    break;
                case 4:
                    key = 96;
                    break;
                case 5:
                    key = 80;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (12 ^ key));
            index++;
        } while (index < chars.length);
        title = new String(chars).intern();
    }
}
