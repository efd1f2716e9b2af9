/*
 * Disposes the preview dialog held by the DisposableHostA when its window closes. The null check
 * skips disposal when no preview dialog has been created.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DisposeOnCloseHandlerB extends WindowAdapter {
   final DisposableHostA owner;

   DisposeOnCloseHandlerB(DisposableHostA owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      if(DisposableHostA.getPreviewDialog(this.owner) != null) {
         DisposableHostA.getPreviewDialog(this.owner).dispose();
      }

   }
}
