/*
 * Terminates the whole JVM with status 0 as soon as the window begins closing, whatever other
 * windows are open.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitOnCloseHandler extends WindowAdapter {
   final ExitHost owner;

   ExitOnCloseHandler(ExitHost owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      System.exit(0);
   }
}
