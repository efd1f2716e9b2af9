/*
 * Closing the window asks the owner's service to shut down with status 0; the event itself is not
 * used.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ServiceCloseHandler extends WindowAdapter {
   final ServiceHost owner;

   ServiceCloseHandler(ServiceHost owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      ServiceHost.getService(this.owner).shutdown(0);
   }
}
