/*
 * Forwards both change events and item events to the owner's refreshPanel, so a control of either
 * kind can re-apply the current scale and filter to the panel on screen.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RefreshListener implements ChangeListener, ItemListener {

    /**
     * The window whose current panel is refreshed; here it is the scale box's change listener.
     */
    final ListOwner owner;

    RefreshListener(ListOwner listOwner) {
        this.owner = listOwner;
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        owner.refreshPanel();
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        owner.refreshPanel();
    }

}
