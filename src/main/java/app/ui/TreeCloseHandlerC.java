/*
 * Handles closing and activation for a ChartFrame. An unchanged frame is discarded on close. A
 * changed one prompts, and answer 0 keeps the changes, answer 1 discards them, and other answers
 * do neither.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TreeCloseHandlerC extends WindowAdapter {
   final ChartFrame owner;

   private TreeCloseHandlerC(ChartFrame owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      String[] keys = CatalogItem.getSharedKeys();
      if(!ChartFrame.hasChangesOf(this.owner)) {
         ChartFrame.discardOf(this.owner);
      } else {
         int choice = MessageDialogs.chooseOption(ChartFrame.getTitle(this.owner), ChartFrame.getFrame(this.owner).getGraphicsConfiguration());
         // Once keepOf runs, discardOf is never reached, whether the shared keys are null or not.
         if(choice == 0) {
            ChartFrame.keepOf(this.owner);
            if(keys != null) {
               return;
            }
         }

         if(choice == 1) {
            ChartFrame.discardOf(this.owner);
         }

      }
   }

   public void windowActivated(WindowEvent event) {
      // Each activation rebinds the previous and next buttons to the frame's session together with
      // its chart panel.
      ChartFrame.getSession(this.owner).bindActions(ChartFrame.getPrevButton(this.owner), ChartFrame.getNextButton(this.owner), this.owner.getChartPanel());
   }

   // Access constructor; the marker argument is unused.
   TreeCloseHandlerC(ChartFrame owner, ComponentShownHandler marker) {
      this(owner);
   }
}
