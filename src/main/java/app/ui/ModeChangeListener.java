package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Lets one listener serve both Swing change events and AWT item events; the event itself is
 * ignored and each one calls the owning TreeOwnerB's applyLevel.
 */
class ModeChangeListener implements ChangeListener, ItemListener {
    final TreeOwnerB owner;

    ModeChangeListener(TreeOwnerB owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent evt) {
        owner.applyLevel();
    }

    @Override
    public void itemStateChanged(ItemEvent evt) {
        owner.applyLevel();
    }
}
