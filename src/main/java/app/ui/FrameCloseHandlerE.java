/*
 * Forwards a window-closing event to FrameHostE.close, using the owner passed in at construction.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FrameCloseHandlerE extends WindowAdapter {
   final FrameHostE owner;

   FrameCloseHandlerE(FrameHostE owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      FrameHostE.close(this.owner);
   }
}
