/*
 * Writes column index 1 of the logger's table model to a file chosen in a save dialog, one value
 * per line. The writer's character set is named by a label decoded once in the static block. The
 * writer is created only after a file is chosen and is closed in the finally block, and exceptions
 * are logged rather than thrown.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * Exports the value column of the logger table to a chosen file.
 */
class ExportTableAction extends AbstractAction {

   /**
    * Character set name passed to the PrintWriter constructor.
    */
   private static final String label;

   static {
      // Decodes the encoded string constant.
      char[] chars = "".toCharArray();
      int length = chars.length;
      int index = 0;
      boolean check = length > 1 || length == 0;
      while (true) {
         if (!check) {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 78;
                  break;
               case 1:
                  mask = 63;
                  break;
               case 2:
                  mask = 1;
                  break;
               case 3:
                  mask = 127;
                  break;
               case 4:
                  mask = 82;
                  break;
               case 5:
                  mask = 27;
                  break;
               default:
                  mask = 90;
                  break;
            }
            // Each character is XORed with 113 combined with a position key; the seven keys repeat
            // by index modulo 7.
            chars[index] = (char) (chars[index] ^ (113 ^ mask));
            index++;
            check = true;
            continue;
         }
         if (length <= index) {
            label = new String(chars).intern();
            break;
         }
         check = false;
      }
   }

   private ExportTableAction() {
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      PrintWriter writer = null;
      boolean live = MessageDialogs.isLive();

      try {
         FileChooserDialog chooser = new FileChooserDialog();
         // Only the cancel result ends the action here; any other result goes on to the null check
         // of the selected file.
         if (chooser.showSaveDialog(AppLogger.getFrame()) == JFileChooser.CANCEL_OPTION) {
            return;
         }

         File file = chooser.getSelectedFile();
         if (file == null) {
            return;
         }

         // Opening a PrintWriter on a file truncates an existing file or creates a new one.
         writer = new PrintWriter(file, label);

         for (int row = 0; row < AppLogger.getModel().getRowCount(); ++row) {
            String value = String.valueOf(AppLogger.getModel().getValueAt(row, 1));
            writer.println(value);
            // When not live, the loop stops after writing the first row.
            if (!live) {
               return;
            }
         }
      } catch (Exception e) {
         Log.logException(e);
      } finally {
         try {
            writer.close();
         } catch (Exception e) {
         }
      }
   }

   ExportTableAction(AppLoggerAccess access) {
      this();
   }
}
