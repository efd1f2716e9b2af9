/*
 * Relays both change events and item events to the owning window's refreshView, so the window
 * re-reads the level box value and reapplies its level and filter.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RefreshListener2 implements ChangeListener, ItemListener {

    final ControlWindow owner;

    RefreshListener2(ControlWindow owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        owner.refreshView();
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        owner.refreshView();
    }
}
