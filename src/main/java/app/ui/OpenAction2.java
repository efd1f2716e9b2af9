package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Reloads the rows of an entry table window from the project's entry list through the window's filter. */
class OpenAction2 extends AbstractAction {
    final TableWindow owner;

    OpenAction2(TableWindow owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TableWindow.getRecords(owner).retainAll(TableWindow.getContext(owner).getRenderQueue().getItems());
        TableWindow.refreshOf(owner);
    }

    private static final String label = "reload";
}
