/*
 * Applies the zoom typed into the dialog's field when the field fires an action. The text is
 * parsed as a percentage, stored in the ZoomDialog, then read back and passed to the panel. Text
 * that fails to parse brings up a warning that includes it, and any other exception goes to an
 * exception dialog. Message keys come from a table built when the class loads.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

class ZoomFieldListener2 implements ActionListener {
    
    final ZoomDialog owner;
    
    ZoomFieldListener2(ZoomDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
	String str = ZoomDialog.getZoomField(owner).getText();
	try {
	    // A ParseException is thrown before anything is stored, so the previous zoom stays; if the
	    // panel call fails instead, the new factor is already stored.
	    ZoomDialog.setZoom(owner, NumberFormatter.parsePercent(str));
            ZoomDialog.getPanel(owner).setZoom(ZoomDialog.getZoom(owner));
        } catch(ParseException ex) {
            // messages[1] is resolved through Messages.get, and messages[2] is formatted with the
            // rejected text as its argument.
            MessageDialogs.showWarning(Messages.get(messages[1]),
                    ZoomDialog.getModel(owner),
                    Messages.format(messages[2], str));
        } catch(Exception ex) {
            // Catching Exception after ParseException sends any other failure from parsing or the
            // panel to this dialog, keyed by messages[0].
            MessageDialogs.showException(ZoomDialog.getModel(owner),
                    Messages.get(messages[0]), ex);
        }
    }

    private static final String[] messages;

    static {
        // Unpacks three keys: the first segment is 5 characters long and each later one is
        // preceded by one character giving its length. Every character is XOR-ed with 127 ^ key,
        // key cycling by index mod 7, and the keys are stored in order.
        String[] result = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int partLength = 5;
        int pos = -1;
        while (true) {
            if (packed.isEmpty()) break;
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 32;
                        break;
                    case 1:
                        key = 42;
                        break;
                    case 2:
                        key = 34;
                        break;
                    case 3:
                        key = 64;
                        break;
                    case 4:
                        key = 11;
                        break;
                    case 5:
                        key = 71;
                        break;
                    default:
                        key = 78;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (127 ^ key));
                i++;
            } while (i < chars.length);
            result[count++] = new String(chars).intern();
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            break;
        }
        messages = result;
    }

}
