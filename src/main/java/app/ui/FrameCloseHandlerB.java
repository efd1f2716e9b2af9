/*
 * Hands a title-bar close on the window to FrameHostB.close for the stored owner; the event is
 * ignored.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FrameCloseHandlerB extends WindowAdapter {
   final FrameHostB owner;

   FrameCloseHandlerB(FrameHostB owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      FrameHostB.close(this.owner);
   }
}
