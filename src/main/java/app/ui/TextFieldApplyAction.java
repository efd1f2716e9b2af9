package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Defines an action that passes the trimmed text of the panel's field to
 * the panel.
 */
class TextFieldApplyAction extends AbstractAction {

   final InputPanel panel;

   private TextFieldApplyAction(InputPanel panel) {
      this.panel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      try {
         String text = InputPanel.getField(this.panel).getText().trim();
         this.panel.apply(text);
      } catch (Exception e) {
         Log.logException(e);
      }

   }

   TextFieldApplyAction(InputPanel panel, InputPanelAccess access) {
      this(panel);
   }
}
