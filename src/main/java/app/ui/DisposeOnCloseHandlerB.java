package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DisposeOnCloseHandlerB extends WindowAdapter {
   final ContentOwner owner;

   DisposeOnCloseHandlerB(ContentOwner owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      if(ContentOwner.getDialog(this.owner) != null) {
         ContentOwner.getDialog(this.owner).dispose();
      }

   }
}
