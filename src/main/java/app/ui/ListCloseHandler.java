/*
 * Closing the window dismisses, through WindowManager, the AppContext passed at construction. Each
 * activation hands the owner's left and right actions to its controller again.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ListCloseHandler extends WindowAdapter {
   final AppContext frame;
   final ListOwner owner;

   ListCloseHandler(ListOwner owner, AppContext frame) {
      this.owner = owner;
      this.frame = frame;
   }

   public void windowClosing(WindowEvent event) {
      WindowManager.dismiss(this.frame);
   }

   public void windowActivated(WindowEvent event) {
      ListOwner.getController(this.owner).setActions(ListOwner.getLeftAction(this.owner), ListOwner.getRightAction(this.owner));
   }
}
