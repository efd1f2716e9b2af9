/*
 * Applies the zoom typed into the dialog's field when the user presses Enter. The text is parsed
 * as a percent, stored in the dialog and then passed to its NodeGraphView. Text that does not
 * parse brings up a warning built around that text. Any other exception brings up an error dialog
 * with that exception.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

class ZoomFieldListener3 implements ActionListener {
  final SettingsDialog3 owner;

  ZoomFieldListener3(SettingsDialog3 dialog) {
    this.owner = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    String text = SettingsDialog3.getZoomField(this.owner).getText();
    try {
      // The dialog's zoom is stored before the view is updated, so if the view throws, the two
      // values differ.
      SettingsDialog3.setZoom(this.owner, NumberFormatter.parsePercent(text));
      SettingsDialog3.getView(this.owner).setZoom(SettingsDialog3.getZoom(this.owner));
    } catch (ParseException ex) {
      MessageDialogs.showWarning(
          Messages.getString(messages[0]),
          SettingsDialog3.getModel(this.owner),
          Messages.format(messages[1], text));
    } catch (Exception ex) {
      MessageDialogs.showError(
          SettingsDialog3.getModel(this.owner), Messages.getString(messages[2]), ex);
    }
  }

  /**
   * messages[0] and messages[1] feed the warning, with messages[1] formatted around the typed
   * text; messages[2] titles the error.
   */
  private static final String[] messages;

  // decodes the packed message keys
  static {
    String[] result = new String[3];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    // Same chunk layout as the labels in SettingsDialog3, but XORed with 90 and its own 7-step
    // mask cycle.
    int chunkLength = 5;
    int pos = -1;
    while (true) {
      if (packed.isEmpty()) { messages = result; break; }
      pos++;
      char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 13;
            break;
          case 1:
            mask = 117;
            break;
          case 2:
            mask = 58;
            break;
          case 3:
            mask = 31;
            break;
          case 4:
            mask = 70;
            break;
          case 5:
            mask = 69;
            break;
          default:
            mask = 70;
            break;
        }
        chars[index] = (char) (chars[index] ^ (90 ^ mask));
        index++;
      } while (index < chars.length);
      result[count++] = new String(chars).intern();
      if ((pos += chunkLength) >= packedLength) {
        messages = result;
        break;
      }
      chunkLength = packed.charAt(pos);
    }
  }
}
