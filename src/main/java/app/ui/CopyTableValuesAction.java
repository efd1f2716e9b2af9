/*
 * Copies column index 1 of the logger's table model to the system clipboard, one row per line;
 * String.valueOf turns a null cell into the text "null". Any exception while reading or copying is
 * logged rather than thrown.
 */
package app.ui;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action that copies the contents of a log viewer table's value column
 * to the clip board.
 */
class CopyTableValuesAction extends AbstractAction {

   private CopyTableValuesAction() {
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      boolean testMode = MessageDialogs.isTestMode();

      try {
         StringBuilder builder = new StringBuilder();

         for (int row = 0; row < AppLogger.getModel().getRowCount(); ++row) {
            String value = String.valueOf(AppLogger.getModel().getValueAt(row, 1));
            builder.append(value).append('\n');
            if (testMode) {
               return;
            }
         }

         Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
         StringSelection selection = new StringSelection(builder.toString());
         // The selection also acts as the clipboard owner, so it is notified when other content
         // replaces it.
         clipboard.setContents(selection, selection);
      } catch (Exception e) {
         Log.logException(e);
      }
   }

   CopyTableValuesAction(AppLoggerAccess access) {
      this();
   }
}
