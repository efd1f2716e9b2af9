/*
 * Records -1 as a ContentDialog's result when its window closes, then disposes the dialog, so the
 * value is in place beforehand.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseHandlerD extends WindowAdapter {
   final ContentDialog owner;

   DialogCloseHandlerD(ContentDialog owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      ContentDialog.setResult(this.owner, -1);
      ContentDialog.getDialog(this.owner).dispose();
   }
}
