/*
 * Closing a ContentDialog's window sets its result to -1 first and then disposes the dialog
 * obtained from the owner.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseHandlerC extends WindowAdapter {
   final ContentDialog owner;

   DialogCloseHandlerC(ContentDialog owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      ContentDialog.setResult(this.owner, -1);
      ContentDialog.getDialog(this.owner).dispose();
   }
}
