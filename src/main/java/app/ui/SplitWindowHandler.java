/*
 * Delegates closing to SplitPane.promptAndCloseFor, passing the frame's graphics configuration, so
 * the prompt and the close decision happen there. Each activation marks the owner as ready.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SplitWindowHandler extends WindowAdapter {
   final SplitPane owner;

   private SplitWindowHandler(SplitPane owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      SplitPane.promptAndCloseFor(this.owner, SplitPane.getFrame(this.owner).getGraphicsConfiguration());
   }

   public void windowActivated(WindowEvent event) {
      SplitPane.setReadyFor(this.owner, true);
   }

   // Access constructor; the marker argument is unused.
   SplitWindowHandler(SplitPane owner, AccessMarker marker) {
      this(owner);
   }
}
