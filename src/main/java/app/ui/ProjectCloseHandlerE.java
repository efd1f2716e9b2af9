/*
 * Handles closing a RuleProfileEditor. An unchanged editor is cancelled at once. A changed one
 * prompts using titleOf and the graphics configuration of frameOf.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ProjectCloseHandlerE extends WindowAdapter {
   final RuleProfileEditor owner;

   private ProjectCloseHandlerE(RuleProfileEditor owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      Messages[] messages = WindowUtils.snapshot();
      if(!RuleProfileEditor.isChangedOf(this.owner)) {
         RuleProfileEditor.cancelOf(this.owner);
      } else {
         int choice = MessageDialogs.chooseOption(RuleProfileEditor.titleOf(this.owner), RuleProfileEditor.frameOf(this.owner).getGraphicsConfiguration());
         // Answer 0 saves through saveOf and never reaches cancelOf, answer 1 cancels, and any
         // other answer calls neither.
         if(choice == 0) {
            RuleProfileEditor.saveOf(this.owner);
            if(messages == null) {
               return;
            }
         }

         if(choice == 1) {
            RuleProfileEditor.cancelOf(this.owner);
         }

      }
   }

   // Access constructor; the marker argument is unused.
   ProjectCloseHandlerE(RuleProfileEditor owner, SyntheticTagB marker) {
      this(owner);
   }
}
