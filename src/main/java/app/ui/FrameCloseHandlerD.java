/*
 * Passes a close request on the window to FrameHostD.close for its owner, ignoring the event
 * details.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FrameCloseHandlerD extends WindowAdapter {
   final FrameHostD owner;

   FrameCloseHandlerD(FrameHostD owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      FrameHostD.close(this.owner);
   }
}
