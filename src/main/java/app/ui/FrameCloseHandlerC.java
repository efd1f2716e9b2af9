/*
 * Delegates every window-closing event to FrameHostC.close with the owner this handler was created
 * for.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FrameCloseHandlerC extends WindowAdapter {
   final FrameHostC owner;

   FrameCloseHandlerC(FrameHostC owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      FrameHostC.close(this.owner);
   }
}
