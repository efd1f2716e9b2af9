package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DisposeOnCloseHandlerA extends WindowAdapter {
   final PrintPreview owner;

   DisposeOnCloseHandlerA(PrintPreview owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      if(PrintPreview.getPreviewDialog(this.owner) != null) {
         PrintPreview.getPreviewDialog(this.owner).dispose();
      }

   }
}
