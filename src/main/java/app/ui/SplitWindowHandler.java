package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SplitWindowHandler extends WindowAdapter {
   final MainWindow4 owner;

   private SplitWindowHandler(MainWindow4 owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      MainWindow4.promptAndCloseFor(this.owner, MainWindow4.getFrame(this.owner).getGraphicsConfiguration());
   }

   public void windowActivated(WindowEvent event) {
      MainWindow4.setReadyFor(this.owner, true);
   }

   // Access constructor; the marker argument is unused.
   SplitWindowHandler(MainWindow4 owner, ListenerMarker marker) {
      this(owner);
   }
}
