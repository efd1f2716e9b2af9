/*
 * Shows one shared dialog of runtime and system details: the first call builds a read-only form of
 * system properties, the default locale and three JVM memory figures, and every call then
 * refreshes those memory figures and makes the dialog visible. Captions, property keys, separators
 * and number formats are taken from the labels table, which the static initializer fills when the
 * class loads. formatBytes turns byte counts into 1024-based text.
 */
package app.ui;

import java.util.Locale;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class MemoryInfoDialog {

    /**
     * Built lazily on the first call and reused afterwards; its owner is the frame passed to that
     * first call.
     */
    private static JDialog dialog = null;
    private static JTextField usedMemoryField;
    private static JTextField totalMemoryField;
    private static JTextField freeMemoryField;

    public static void showMemoryDialog(final JFrame frame) {
        Runtime runtime = Runtime.getRuntime();

        // Only the first call builds the form; the three memory fields are kept in statics so
        // later calls can update them without rebuilding.
        if (dialog == null) {
            dialog = new JDialog(frame, Messages.get(labels[13]));

            dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
            Properties systemProperties = System.getProperties();

            FormPanel fp = new FormPanel();
            JTextField tf = new JTextField(30);
            // Joins three property values with two separator entries; a missing property
            // contributes an empty string rather than null.
            tf.setText(systemProperties.getProperty(labels[6], "") +  labels[10] + systemProperties.getProperty(labels[23], "") + labels[11] + systemProperties.getProperty(labels[12], "") + "");
            tf.setEditable(false);
            fp.addRow(labels[1], tf);
            tf = new JTextField(30);
            tf.setText(Locale.getDefault().getDisplayName());
            tf.setEditable(false);
            fp.addRow(labels[7], tf);
            tf = new JTextField(30);
            tf.setText(systemProperties.getProperty(labels[4], ""));
            tf.setEditable(false);
            fp.addRow(labels[16], tf);
            tf = new JTextField(30);
            tf.setText(systemProperties.getProperty(labels[3], ""));
            tf.setEditable(false);
            fp.addRow(labels[19], tf);
            tf = new JTextField(30);
            tf.setText(systemProperties.getProperty(labels[0], ""));
            tf.setEditable(false);
            fp.addRow(labels[17], tf);
            // The field held in usedMemoryField is filled from maxMemory(), both here and on each
            // refresh.
            usedMemoryField = new JTextField(30);
            usedMemoryField.setText(formatMemory(runtime.maxMemory()));
            usedMemoryField.setEditable(false);
            fp.addRow(labels[21], usedMemoryField);
            totalMemoryField = new JTextField(30);
            totalMemoryField.setText(formatMemory(runtime.totalMemory()));
            totalMemoryField.setEditable(false);
            fp.addRow(labels[18], totalMemoryField);
            freeMemoryField = new JTextField(30);
            freeMemoryField.setText(formatMemory(runtime.freeMemory()));
            freeMemoryField.setEditable(false);
            fp.addRow(labels[15], freeMemoryField);
            tf  = new JTextField(30);

            tf.setText(systemProperties.getProperty(labels[20], ""));
            tf.setEditable(false);

            fp.addRow(labels[9], tf);

            dialog.getContentPane().add(new JScrollPane(fp));
            JButton refreshButton = new JButton(labels[22]);
            // Refresh re-enters showMemoryDialog with the first frame; since dialog is then
            // non-null, it only rewrites the three memory fields.
            refreshButton.addActionListener(e -> showMemoryDialog(frame));
            dialog.getContentPane().add(refreshButton, labels[8]);

            dialog.pack();
            WindowUtils.positionWindow(dialog);
        }

        usedMemoryField.setText(formatMemory(runtime.maxMemory()));
        totalMemoryField.setText(formatMemory(runtime.totalMemory()));
        freeMemoryField.setText(formatMemory(runtime.freeMemory()));
        dialog.setVisible(true);
    }

    private static String formatMemory(long bytes) {
        return formatBytes(bytes);
    }

    public static String formatBytes(long bytes) {
        int unit = 1024;
        // Counts below 1024, including zero and negatives, are returned whole with the table's
        // unit suffix, so the prefix lookup below never sees exp 0.
        if (bytes < unit) {
            return bytes +  labels[24];
        }
        // exp is the floor of the base-1024 logarithm and picks both the divisor and the prefix
        // character: for 5,242,880 bytes exp is 2, value is 5.0 and the prefix is
        // labels[2].charAt(1).
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        char pre = labels[2].charAt(exp - 1);
        double value = bytes / Math.pow(unit, exp);

        // Values under 100 use format entry 5 and larger ones entry 14; both receive the scaled
        // value, then the prefix.
        if (value < 100.0) {
            return String.format( labels[5], value, pre);
        }
        return String.format( labels[14], value, pre);
    }

    private static final String[] labels;

    // Decodes the label table: two blobs of length-prefixed segments, each with its own seed.
    static {
        String[] strings = new String[25];
        int index = 0;
        String scrambled = "";
        int length = scrambled.length();
        int segmentLength = 15;
        int i = -1;
        int seed = 34;
        boolean secondPart = false;

        // Each pass XORs one segment with seed ^ key, the key cycling over seven constants by
        // position; the char after a segment gives the next segment's length, and when the first
        // blob runs out the loop restarts on the second with its own seed and first length,
        // stopping after that one.
        while (true) {
            if (scrambled.isEmpty()) break;
            i++;
            char[] data = scrambled.substring(i, i + segmentLength).toCharArray();
            int k = 0;
            do {
                char key;
                switch (k % 7) {
                    case 0: key = 0x45; break;
                    case 1: key = 0x45; break;
                    case 2: key = 0x42; break;
                    case 3: key = 0x7D; break;
                    case 4: key = 0xD; break;
                    case 5: key = 0x27; break;
                    default: key = 0x78;
                }
                data[k] = (char) (data[k] ^ (seed ^ key));
                k++;
            } while (k < data.length);
            strings[index++] = new String(data).intern();

            i += segmentLength;
            if (i < length) {
                segmentLength = scrambled.charAt(i);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            scrambled = "";
            length = scrambled.length();
            segmentLength = 10;
            i = -1;
            seed = 54;
        }
        labels = strings;
    }
}
