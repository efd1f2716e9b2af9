/*
 * Builds, for each column that the owner accepts, a row with a title, one check box per fixed
 * level, and a numeric value field, followed by a notes area. The check boxes and the field are
 * kept in step: ticking a box writes its level into the field, and editing the field ticks the box
 * whose level matches. Values are read back through getValues and the notes text through getNotes.
 * Most steps are skipped when TreeEntry reports a headless run.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Panel with a row of level check boxes and a value field for each column,
 * followed by a notes area.
 */
public class LevelPanel
        extends JPanel
        implements ActionListener {

    /**
     * Fixed level values 0, 1, 10, 50, 90 and 100; index i here matches column i of checkBoxes and
     * labels.
     */
    private static int[] levels;

    private static String[] labels;

    private final boolean readOnly = Edition.isUnverified();

    private static final Border border;

    private final JTextArea notesArea;

    /**
     * Indexed as [column index][level index]; rows exist for every column, including ones not laid
     * out.
     */
    private JCheckBox[][] checkBoxes;

    private JTextField[] valueFields;

    /**
     * Holds up to 13 strings rebuilt in the static block; used as message keys, format patterns
     * and layout constraints.
     */
    private static final String[] texts;

    static {
        // The strings are rebuilt from two blocks in turn. Each chunk is XORed character by
        // character with the block's mask combined with a key that cycles every seven characters,
        // and the length of each later chunk is read from the character in front of it.
        String[] decoded = new String[13];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 8;
        int mask = 34;
        int pos = -1;
        while (true) {
            if (data.isEmpty()) break;
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int key;
                switch (k % 7) {
                    case 0:
                        key = 121;
                        break;
                    case 1:
                        key = 19;
                        break;
                    case 2:
                        key = 102;
                        break;
                    case 3:
                        key = 97;
                        break;
                    case 4:
                        key = 70;
                        break;
                    case 5:
                        key = 70;
                        break;
                    default:
                        key = 83;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (mask ^ key));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                // the next chunk length is stored in front of the chunk
                chunkLength = data.charAt(pos);
            } else if (mask == 34) {
                // continue with the second block
                data = "";
                dataLength = data.length();
                chunkLength = 5;
                mask = 82;
                pos = -1;
            } else {
                break;
            }
        }
        texts = decoded;

        levels = new int[]{0, 1, 10, 50, 90, 100};
        // Index 0 has no label, so the 0 level box shows no text.
        labels = new String[]{"", shortLabel(texts[12]), shortLabel(texts[7]),
                shortLabel(texts[10]), shortLabel(texts[0]),
                shortLabel(texts[6])};
        border = BorderFactory.createLineBorder(Color.BLACK, 1);
    }

    LevelPanel(AppContext owner,
            NodeRef target) {

        // the value field column is as wide as a sample text field
        final JTextField probe = new JTextField(texts[11]);

        // One leading title column, one column per level and one more: 1 + 6 + 1 = 8 entries, and
        // index 6 is widened to the probe field's preferred width.
        double[] columnSize = new double[1 + levels.length + 1];
        Arrays.fill(columnSize, -2.0);
        columnSize[columnSize.length - 2] = probe.getPreferredSize().getWidth();

        final boolean rowFree = TreeEntry.isHeadless();
        final List<Column> columns = CommandRegistry.getEntries();
        int row = 0;

        double[] rowSize = {};

        TableLayout layout = new TableLayout(columnSize, rowSize);
        layout.setHGap(5);
        layout.setVGap(2);
        setLayout(layout);

        /*
         * Build items panel
         */

        checkBoxes = new JCheckBox[columns.size()][labels.length];
        // Both arrays are indexed by column.getIndex(), so indices must fall in 0 to size - 1.
        valueFields = new JTextField[columns.size()];

        for (Column column : columns) {

            final int col = column.getIndex();
            final int score = target.getScore(column);

            // When headless no row is built, so checkBoxes and valueFields keep only null entries.
            if (rowFree) {
                break;
            }

            // level check boxes
            for (int lvl = 0; lvl < levels.length; lvl++) {
                checkBoxes[col][lvl] = new JCheckBox(labels[lvl]);
                checkBoxes[col][lvl].addActionListener(this);
            }

            // value field
            final JTextField field = new JTextField(4);
            valueFields[col] = field;
            final Dimension size = field.getMinimumSize();
            // The minimum size is used as both preferred and maximum, so the layout cannot stretch
            // the four-column field.
            field.setPreferredSize(size);
            field.setMaximumSize(size);
            field.setHorizontalAlignment(JTextField.RIGHT);
            // Runs before the row is added, so check boxes and field already show the target's
            // score; columns that are not accepted still get their widgets filled, though they are
            // never shown.
            updateRow(col, score);
            field.setEditable(!readOnly);
            field.addActionListener(this);

            // The row counter advances only for accepted columns, so the layout rows stay
            // contiguous even when columns are skipped.
            if (owner.accepts(column)) {
                // Add column title label
                layout.setRowSize(row, -2.0);
                add(new JLabel(column.getTitle()), texts[5] + row);

                for (int lvl = 0; lvl < levels.length; lvl++) {
                    String text = String.format(texts[3], 1 + lvl, row);
                    add(checkBoxes[col][lvl], text);
                }

                // Append text field
                String text = String.format(texts[9], 1 + levels.length, row);
                add(valueFields[col], text);

                row++;
            }
        }

        /*
         * Build notes panel
         */

        notesArea = new JTextArea(5, 40);
        notesArea.setText(target.getNote());
        notesArea.setBorder(border);
        notesArea.setEditable(!readOnly);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);

        // The notes row follows the last column row.
        layout.setRowSize(row, -2.0);

        add(new JLabel(Messages.lookup(texts[1])), texts[2] + row);

        add(new JScrollPane(notesArea),
                String.format(texts[8], row, 1 + levels.length, row)); //NOI18N

        setBorder(new EmptyBorder(2, 2, 2, 2));
    }

    /**
     * Looks the key up in Messages and shortens the result: text before the first hyphen, trimmed,
     * or else its first character upper-cased. For example "High - top" gives "High" and "medium"
     * gives "M". A null lookup returns null, and an empty one throws at substring.
     */
    private static String shortLabel(String label) {

        int i;
        label = Messages.lookup(label);
        if (label == null) return null;
        i = label.indexOf('-');
        if (i < 0) {
            return label.substring(0, 1).toUpperCase();
        }
        return label.substring(0, i).trim();
    }

    /**
     * Returns one value per field in column index order; when headless the loop stops at once and
     * every entry stays 0.
     */
    int[] getValues() {

        final boolean batchRun = TreeEntry.isHeadless();
        int[] perItemValues = new int[valueFields.length];
        int index = 0;

        while (index < perItemValues.length) {
            if (batchRun) {
                break;
            }
            perItemValues[index] = parseValue(valueFields[index]);
            index++;
        }
        return perItemValues;
    }

    String getNotes() {
        return notesArea.getText();
    }

    /**
     * In interactive mode keeps the leading digits and clamps them to 0 to 100: "42abc" gives 42,
     * "250" gives 100. Otherwise it returns 1 or 0 depending on whether the first character is a
     * digit. Text with no leading digits, such as "" or "-5", makes parseInt throw, so the result
     * is 100.
     */
    private int parseValue(JTextField field) {

        final var suppressNonNumeric = TreeEntry.isInteractive();
        try {
            String text = field.getText().trim();

            // keep the leading digits
            StringBuilder digitsOnly = new StringBuilder();
            for (char c : text.toCharArray()) {
                boolean digit = Character.isDigit(c);
                if (!suppressNonNumeric) {
                    return digit ? 1 : 0;
                }
                if (!digit) {
                    break;
                }
                digitsOnly.append(c);
            }
            return Math.max(0, Math.min(Integer.parseInt(digitsOnly.toString()), 100));
        } catch (Exception e) {
            return 100;
        }
    }

    /**
     * Selects only the box whose level equals the value and clears the rest, so 37 leaves every
     * box clear; the field text is set even when headless.
     */
    private void updateRow(final int row, final int value) {
        final var leaveUntouched = TreeEntry.isHeadless();

        int col = 0;

        while (col < levels.length) {
            if (leaveUntouched) {
                break;
            }
            checkBoxes[row][col].setSelected(levels[col] == value);
            col++;
        }
        valueFields[row].setText(String.format(texts[4], value));
    }

    //
    /// * EVENTS *//
    //

    @Override
    public void actionPerformed(ActionEvent e) {

        final var sinkBlocked = TreeEntry.isHeadless();
        // After a field edit the method returns, except when headless, where the check box test
        // still runs but cannot match a text field.
        if (e.getSource() instanceof JTextField) {
            onFieldEdited((JTextField) e.getSource());
            if (!sinkBlocked) {
                return;
            }
        }
        if (e.getSource() instanceof JCheckBox) {
            onBoxToggled((JCheckBox) e.getSource());
        }
    }

    /**
     * Finds the edited field's column and resyncs its row. When not interactive, only the first
     * field is compared before the loop stops.
     */
    private void onFieldEdited(JTextField source) {

        int i = 0;
        final boolean inspectionOnly = TreeEntry.isInteractive();
        final int value = parseValue(source);
        while (i < valueFields.length) {
            if (valueFields[i] == source) {
                updateRow(i, value);
                return;
            }
            i++;
            if (!inspectionOnly) {
                break;
            }
        }
    }

    /**
     * Only a box being ticked updates the row, which also clears its siblings and writes the level
     * into the field. Clearing a box leaves the value unchanged, and when headless no box is
     * matched.
     */
    private void onBoxToggled(JCheckBox source) {

        boolean smokeRun = TreeEntry.isHeadless();
        int row = 0;
        while (row < checkBoxes.length) {
            int col = 0;
            while (col < levels.length) {
                if (smokeRun) {
                    break;
                }
                if (checkBoxes[row][col] == source) {
                    // if we know this check box update value
                    if (source.isSelected()) {
                        updateRow(row, levels[col]);
                    }
                    return;
                }
                col++;
            }
            row++;
        }
    }
}
