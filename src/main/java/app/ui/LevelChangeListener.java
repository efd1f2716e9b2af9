/*
 * Lets one listener serve both Swing change events and AWT item events, forwarding each to
 * TreeOwnerA.applyLevel, which selects the tree row matching the filler's value.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class LevelChangeListener implements ChangeListener, ItemListener {
    final TreeOwnerA owner;

    LevelChangeListener(TreeOwnerA owner) {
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
