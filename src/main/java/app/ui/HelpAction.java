package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the help page of the window it belongs to (the page is named after the window's class;
 * the optional section number becomes the place in the page).
 */
class HelpAction extends AbstractAction {

    private final String topic;
    private final String anchor;

    HelpAction(Object owner) {
        this(owner, -1);
    }

    HelpAction(Object owner, int section) {
        this.topic = owner == null ? null : owner.getClass().getSimpleName();
        this.anchor = section < 0 ? null : String.valueOf(section);
        Messages.setupAction(this, "help");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BrowserLauncher.launch(topic, anchor);
    }
}
