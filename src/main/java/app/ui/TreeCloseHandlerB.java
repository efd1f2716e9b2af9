/*
 * Handles closing and activation for a TreeOwnerB window. An unmodified window is dismissed on
 * close. A modified one prompts, where answer 0 saves, answer 1 dismisses and any other answer
 * does neither.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TreeCloseHandlerB extends WindowAdapter {
   final TreeOwnerB owner;

   private TreeCloseHandlerB(TreeOwnerB owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      String[] keys = CatalogItem.getSharedKeys();
      if(!TreeOwnerB.isModified(this.owner)) {
         TreeOwnerB.dismiss(this.owner);
      } else {
         int choice = MessageDialogs.chooseOption(TreeOwnerB.getTitle(this.owner), TreeOwnerB.getFrame(this.owner).getGraphicsConfiguration());
         // After saving, the dismiss branch cannot run, since choice is 0; the keys check only
         // decides where the method returns.
         if(choice == 0) {
            TreeOwnerB.save(this.owner);
            if(keys != null) {
               return;
            }
         }

         if(choice == 1) {
            TreeOwnerB.dismiss(this.owner);
         }

      }
   }

   public void windowActivated(WindowEvent event) {
      // Activation refreshes the owner's tree from its current selection, node tree and root.
      TreeOwnerB.getTree(this.owner).refresh(TreeOwnerB.getSelection(this.owner), TreeOwnerB.getNodeTree(this.owner), this.owner.getRoot());
   }

   // Access constructor; the marker argument is unused.
   TreeCloseHandlerB(TreeOwnerB owner, TreeArgsB marker) {
      this(owner);
   }
}
