/*
 * Forwards a window-closing event to FrameHostA.close, passing the owner captured at construction.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FrameCloseHandlerA extends WindowAdapter {
   final FrameHostA owner;

   FrameCloseHandlerA(FrameHostA owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      FrameHostA.close(this.owner);
   }
}
