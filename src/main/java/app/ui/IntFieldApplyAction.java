package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Defines an action that parses the text of the owner's field as an
 * integer and passes it to the owner, reporting input that is no number.
 */
class IntFieldApplyAction extends AbstractAction {

   final FillerBox owner;

   IntFieldApplyAction(FillerBox owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      try {
         int value = Integer.parseInt(FillerBox.getField(this.owner).getText().trim());
         this.owner.setValue(value);
      } catch (NumberFormatException e) {
         FillerBox.reportBadInput(this.owner);
      }

   }
}
