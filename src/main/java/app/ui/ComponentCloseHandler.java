/*
 * Routes a close request on the window to TableController.close for the controller given at
 * construction, without reading the window event.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ComponentCloseHandler extends WindowAdapter {
   final TableController owner;

   private ComponentCloseHandler(TableController owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      TableController.close(this.owner);
   }

   // Access constructor; the marker argument is unused.
   ComponentCloseHandler(TableController owner, RowClickListener2 marker) {
      this(owner);
   }
}
