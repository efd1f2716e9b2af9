/*
 * Keeps one system clipboard reference for the class and uses it to put text or an image on the
 * clipboard and to read text back. Each method fetches the clipboard on first use, so any of them
 * may be called first.
 */
package app.ui;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

public class ClipboardUtil {
   /**
    * Null until one of the methods first fetches it from the default toolkit; after that every
    * call reuses it.
    */
   private static Clipboard clipboard;

   public static void copyText(String text) {
      if (clipboard == null) {
         clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      }
      StringSelection stringSelection = new StringSelection(text);
      // A null owner means no callback is made when another program later replaces the contents.
      clipboard.setContents(stringSelection, null);
   }

   public static String pasteText() {
      if (clipboard == null) {
         clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      }
      // If the clipboard holds no text, or reading it fails, the exception's toString is returned
      // in place of the text.
      Transferable contents = clipboard.getContents(null);
      try {
         return (String) contents.getTransferData(DataFlavor.stringFlavor);
      } catch (Exception e) {
         return e.toString();
      }
   }

   public static void copyImage(Image image) {
      // Any Throwable, including one from building the transferable, is logged and not rethrown.
      try {
         if (clipboard == null) {
            clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
         }
         ImageTransferable transferable = new ImageTransferable(image);
         clipboard.setContents(transferable, null);
      } catch (Throwable t) {
         Log.logException(t);
      }
   }
}
