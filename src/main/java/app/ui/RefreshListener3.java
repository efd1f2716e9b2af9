/*
 * Handles both change events and item events the same way: the owning ChartFrame pushes its slider
 * value into the chart panel's selection. The event object itself is ignored.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RefreshListener3 implements ChangeListener, ItemListener {
    final ChartFrame owner;

    RefreshListener3(ChartFrame owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        ChartFrame.applySliderFor(this.owner);
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        ChartFrame.applySliderFor(this.owner);
    }
}
