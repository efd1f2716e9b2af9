/*
 * Forwards a close request on the window to ControlWindow.closeOf for the owner captured at
 * construction; the event is not read.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ToolCloseHandler extends WindowAdapter {
   final ControlWindow owner;

   private ToolCloseHandler(ControlWindow owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      ControlWindow.closeOf(this.owner);
   }

   // Access constructor; the marker argument is unused.
   ToolCloseHandler(ControlWindow owner, ResultFilter marker) {
      this(owner);
   }
}
