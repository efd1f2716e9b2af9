/*
 * Handles the action event of the ValueDialog text field. The text is parsed as a percentage,
 * stored as the dialog's value and applied to its table as the zoom. A parse failure shows a
 * warning that quotes the entered text, and any other exception is shown as an exception report;
 * both use the dialog's model.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

class ValueFieldListener implements ActionListener {
    final ValueDialog dialog;

    private static final String[] messages;

    static {
        // Unpacks the encoded string table
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 20;
        // Offset starts one before the data since each pass first skips the length character that
        // comes before every chunk after the first.
        int offset = -1;
        while (true) {
            if (packed.isEmpty()) break;
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The key for each character depends on its position modulo seven and is XORed
                // with a fixed constant.
                switch (index % 7) {
                    case 0:
                        mask = 68;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 110;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 127;
                        break;
                    case 5:
                        mask = 43;
                        break;
                    default:
                        mask = 1;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (18 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        messages = decoded;
    }

    ValueFieldListener(ValueDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String text = ValueDialog.getTextField(dialog).getText();
        try {
            // The value is stored before the table call, so if setZoom throws, the dialog still
            // keeps the new value; a parse failure leaves the old value in place.
            ValueDialog.setValue(dialog, NumberFormatter.parsePercent(text));
            ValueDialog.getTable(dialog).setZoom(ValueDialog.getValue(dialog));
        } catch (ParseException e) {
            String warning = Messages.get(messages[1]);
            String detail = Messages.format(messages[0], text);
            MessageDialogs.showWarning(warning, ValueDialog.getModel(dialog), detail);
        } catch (Exception e) {
            String warning = Messages.get(messages[2]);
            MessageDialogs.showException(ValueDialog.getModel(dialog), warning, e);
        }
    }
}
