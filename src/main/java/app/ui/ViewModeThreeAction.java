package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Defines an action that sets the view mode of the logger to 3.
 */
final class ViewModeThreeAction extends AbstractAction {

   @Override
   public void actionPerformed(ActionEvent event) {
      AppLogger.getModel().setMode(3);
   }
}
