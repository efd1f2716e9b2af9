/*
 * Handles closing a NodeTreeFrame. When checkChanges reports nothing, runCancel closes it
 * directly. Otherwise a prompt with the frame's title and graphics configuration lets the user
 * choose.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ProjectCloseHandlerB extends WindowAdapter {
   final NodeTreeFrame owner;

   private ProjectCloseHandlerB(NodeTreeFrame owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      Messages[] messages = WindowUtils.snapshot();
      if(!NodeTreeFrame.checkChanges(this.owner)) {
         NodeTreeFrame.runCancel(this.owner);
      } else {
         int choice = MessageDialogs.chooseOption(NodeTreeFrame.getTitle(this.owner), NodeTreeFrame.getFrame(this.owner).getGraphicsConfiguration());
         // Answer 0 runs runAccept and stops there, answer 1 runs runCancel, and any other answer
         // leaves the frame untouched by this handler.
         if(choice == 0) {
            NodeTreeFrame.runAccept(this.owner);
            if(messages == null) {
               return;
            }
         }

         if(choice == 1) {
            NodeTreeFrame.runCancel(this.owner);
         }

      }
   }

   // Access constructor; the marker argument is unused.
   ProjectCloseHandlerB(NodeTreeFrame owner, EmptyPlaceholder marker) {
      this(owner);
   }
}
