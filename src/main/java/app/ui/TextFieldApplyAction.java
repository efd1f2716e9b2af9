package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Defines an action that passes the trimmed text of the panel's field to
 * the panel.
 */
class TextFieldApplyAction extends AbstractAction {

   final FindDialog panel;

   private TextFieldApplyAction(FindDialog panel) {
      this.panel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      try {
         String text = FindDialog.getField(this.panel).getText().trim();
         this.panel.save(text);
      } catch (Exception e) {
         Log.logException(e);
      }

   }

   TextFieldApplyAction(FindDialog panel, FindDialogAccess access) {
      this(panel);
   }
}
