/*
 * Treats a title-bar close on a ScrollDialog as result -1, storing that value before the
 * underlying dialog is disposed.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseHandlerB extends WindowAdapter {
   final ScrollDialog owner;

   DialogCloseHandlerB(ScrollDialog owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      ScrollDialog.setResult(this.owner, -1);
      ScrollDialog.getDialog(this.owner).dispose();
   }
}
