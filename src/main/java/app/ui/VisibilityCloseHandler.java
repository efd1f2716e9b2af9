/*
 * Closing the window hides its host by setting the host's visibility to false, leaving the host
 * object available to be shown again later.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class VisibilityCloseHandler extends WindowAdapter {
   final VisibilityHost owner;

   private VisibilityCloseHandler(VisibilityHost owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      VisibilityHost.setVisible(this.owner, false);
   }

   // Access constructor; the marker argument is unused.
   VisibilityCloseHandler(VisibilityHost owner, VisibilityArgs marker) {
      this(owner);
   }
}
