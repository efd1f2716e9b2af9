/*
 * Forwards the FillerBox value as a zoom level to the ProjectPanel selected in the owning
 * MainFrame2; change events and item events take the same path.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Passes the value of the slider on to the selected panel.
 */
class SliderChangeListener implements ChangeListener, ItemListener {

   private final FillerBox slider;
   final MainFrame2 owner;



   SliderChangeListener(MainFrame2 owner, final FillerBox slider) {
      super();
      this.owner = owner;
      this.slider = slider;
   }

   @Override
   public void stateChanged(final ChangeEvent event) {
      notifyOwner();
   }

   @Override
   public void itemStateChanged(final ItemEvent event) {
      notifyOwner();
   }

   private void notifyOwner() {
      final int zoom = slider.getValue();
      final ProjectPanel selected = MainFrame2.selectedBoxOf(this.owner);
      // No panel is selected when the tabbed pane has no tabs, and the value is then dropped.
      if (selected != null) {
         selected.setZoom(zoom);
      }
   }

}
