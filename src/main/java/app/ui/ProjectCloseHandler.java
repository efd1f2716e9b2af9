/*
 * Handles closing a SettingsDialog2. A dialog without pending changes is closed through
 * triggerClose. Otherwise the user is prompted with the dialog's title and its frame's graphics
 * configuration.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ProjectCloseHandler extends WindowAdapter {
   final SettingsDialog2 owner;

   private ProjectCloseHandler(SettingsDialog2 owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      Messages[] messages = WindowUtils.snapshot();
      if(!SettingsDialog2.checkDirty(this.owner)) {
         SettingsDialog2.triggerClose(this.owner);
      } else {
         int choice = MessageDialogs.chooseOption(SettingsDialog2.getTitle(this.owner), SettingsDialog2.getFrame(this.owner).getGraphicsConfiguration());
         // Answer 0 runs triggerSave and never reaches the close call afterwards; answer 1 closes
         // without saving; any other answer triggers neither.
         if(choice == 0) {
            SettingsDialog2.triggerSave(this.owner);
            if(messages == null) {
               return;
            }
         }

         if(choice == 1) {
            SettingsDialog2.triggerClose(this.owner);
         }

      }
   }

   // Access constructor; the marker argument is unused.
   ProjectCloseHandler(SettingsDialog2 owner, ConstructorMarker marker) {
      this(owner);
   }
}
