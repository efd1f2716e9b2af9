/*
 * Delegates the window's close request to FrameHostF.close for the stored owner, without reading
 * the event.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FrameCloseHandlerF extends WindowAdapter {
   final FrameHostF owner;

   FrameCloseHandlerF(FrameHostF owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      FrameHostF.close(this.owner);
   }
}
