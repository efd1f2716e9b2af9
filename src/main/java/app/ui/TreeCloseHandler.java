package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TreeCloseHandler extends WindowAdapter {
   final MainWindow5 owner;

   private TreeCloseHandler(MainWindow5 owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      String[] keys = CatalogItem.getSharedKeys();
      if(!MainWindow5.isDirty(this.owner)) {
         MainWindow5.dismiss(this.owner);
      } else {
         int choice = MessageDialogs.chooseOption(MainWindow5.getTitle(this.owner), MainWindow5.getFrame(this.owner).getGraphicsConfiguration());
         if(choice == 0) {
            MainWindow5.save(this.owner);
            if(keys != null) {
               return;
            }
         }

         if(choice == 1) {
            MainWindow5.dismiss(this.owner);
         }

      }
   }

   public void windowActivated(WindowEvent event) {
      MainWindow5.getTree(this.owner).refresh(MainWindow5.getSelection(this.owner), MainWindow5.getFilter(this.owner), MainWindow5.getState(this.owner));
   }

   // Access constructor; the marker argument is unused.
   TreeCloseHandler(MainWindow5 owner, ListenerHelper marker) {
      this(owner);
   }
}
