/*
 * Swing action, registered with Messages on construction, that refreshes the StatusPanel it was
 * given whenever it fires.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction3 extends AbstractAction {
    RefreshAction3(StatusPanel panel) {
        this.panel = panel;

        Messages.register(this);
    }


    @Override
    public void actionPerformed(ActionEvent event) {
        StatusPanel.refresh(panel);
    }


    private final StatusPanel panel;
}
