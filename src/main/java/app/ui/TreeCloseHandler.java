/*
 * Handles closing and activation for a TreeOwnerA window. Closing discards a window without
 * changes. A changed window gets a prompt, where answer 0 keeps the changes, answer 1 discards
 * them and other answers do neither.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TreeCloseHandler extends WindowAdapter {
   final TreeOwnerA owner;

   private TreeCloseHandler(TreeOwnerA owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      String[] keys = CatalogItem.getSharedKeys();
      if(!TreeOwnerA.hasChangesOf(this.owner)) {
         TreeOwnerA.discardOf(this.owner);
      } else {
         int choice = MessageDialogs.chooseOption(TreeOwnerA.getTitle(this.owner), TreeOwnerA.getFrame(this.owner).getGraphicsConfiguration());
         // After keepOf the method never reaches discardOf, whether or not the shared keys are
         // null.
         if(choice == 0) {
            TreeOwnerA.keepOf(this.owner);
            if(keys != null) {
               return;
            }
         }

         if(choice == 1) {
            TreeOwnerA.discardOf(this.owner);
         }

      }
   }

   public void windowActivated(WindowEvent event) {
      // Each activation rebinds the owner's undo and redo actions to its history and tree panel.
      TreeOwnerA.getHistory(this.owner).bindActions(TreeOwnerA.getUndoAction(this.owner), TreeOwnerA.getRedoAction(this.owner), this.owner.getTreePanel());
   }

   // Access constructor; the marker argument is unused.
   TreeCloseHandler(TreeOwnerA owner, ListenerHelper marker) {
      this(owner);
   }
}
