/*
 * Handles the zoom text field of a DisposableHostA. The entered percentage becomes the host's
 * zoom, and the image is rendered again only when that value changed. Text that does not parse
 * brings a warning that quotes the text, while any other failure is reported with its exception.
 * Instances are made through the package-level constructor, whose tag argument is ignored.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.text.ParseException;

final class ScaleFieldListener implements ActionListener {
    final DisposableHostA owner;

    private static final String[] messages;

    static {
        // Unpacks the encoded string table
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 5;
        // Offset starts one before the data because each pass first steps past the length
        // character that comes before every chunk after the first.
        int offset = -1;
        while (true) {
            if (packed.isEmpty()) break;
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // Each character is XORed with a key chosen by its position modulo seven, combined
                // with a fixed constant.
                switch (index % 7) {
                    case 0:
                        mask = 75;
                        break;
                    case 1:
                        mask = 48;
                        break;
                    case 2:
                        mask = 16;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 31;
                        break;
                    case 5:
                        mask = 74;
                        break;
                    default:
                        mask = 104;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (61 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            // The character after a chunk holds, as its numeric value, the length of the next
            // chunk.
            chunkLength = packed.charAt(offset);
        }
        messages = decoded;
    }

    private ScaleFieldListener(DisposableHostA owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Read before the new value is stored, so the check below can tell whether the zoom really
        // changed.
        double previousScale = DisposableHostA.getZoom(owner);
        String text = DisposableHostA.getZoomField(owner).getText();
        try {
            DisposableHostA.setZoom(owner, NumberFormatter.parsePercent(text));
            // An unchanged zoom skips the costly render and keeps the current image.
            if (DisposableHostA.getZoom(owner) != previousScale) {
                BufferedImage image = DisposableHostA.getCurrentRenderer(owner).render(DisposableHostA.getZoom(owner));
                DisposableHostA.setImage(owner, image);
            }
        } catch (ParseException e) {
            String warning = Messages.get(messages[1]);
            String detail = Messages.format(messages[2], text);
            MessageDialogs.showWarning(warning, DisposableHostA.getContext(owner), detail);
        } catch (Exception e) {
            String warning = Messages.get(messages[0]);
            MessageDialogs.showException(DisposableHostA.getContext(owner), warning, e);
        }
    }

    ScaleFieldListener(DisposableHostA owner, AccessTag tag) {
        this(owner);
    }
}
