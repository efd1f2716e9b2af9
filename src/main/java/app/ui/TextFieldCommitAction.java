package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Defines an action that passes the trimmed text of the panel's field to
 * the panel.
 */
class TextFieldCommitAction extends AbstractAction {

   final FilterPanel panel;

   private TextFieldCommitAction(FilterPanel panel) {
      this.panel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      try {
         String text = FilterPanel.getField(this.panel).getText().trim();
         this.panel.commit(text);
      } catch (Exception e) {
         Log.logException(e);
      }

   }

   TextFieldCommitAction(FilterPanel panel, FilterPanelAccess access) {
      this(panel);
   }
}
