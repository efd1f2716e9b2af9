package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Defines an action that passes the trimmed text of the panel's field to
 * the panel.
 */
class TextFieldSubmitAction extends AbstractAction {

   final SubmitPanel panel;

   private TextFieldSubmitAction(SubmitPanel panel) {
      this.panel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      try {
         String text = SubmitPanel.getField(this.panel).getText().trim();
         this.panel.submit(text);
      } catch (Exception e) {
         Log.logException(e);
      }

   }

   TextFieldSubmitAction(SubmitPanel panel, Placeholder2 access) {
      this(panel);
   }
}
