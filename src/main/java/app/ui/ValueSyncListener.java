/*
 * Forwards the current value of the toolbar's FillerBox to the window's MainPanel whenever the box
 * reports a change or an item event.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ValueSyncListener implements ChangeListener, ItemListener {
    private final FillerBox slider;
    final MainWindow owner;

    ValueSyncListener(final MainWindow window, final FillerBox slider) {
        this.owner = window;
        this.slider = slider;
    }

    @Override
    public void stateChanged(final ChangeEvent e) {
        pushValue();
    }

    @Override
    public void itemStateChanged(final ItemEvent e) {
        pushValue();
    }

    /**
     * The value is read at the moment the event arrives, not taken from the event, so both
     * listener paths forward whatever the box currently holds.
     */
    private void pushValue() {
        int value = slider.getValue();
        MainWindow.getMainPanel(this.owner).setValue(value);
    }
} // End class ValueSyncListener
