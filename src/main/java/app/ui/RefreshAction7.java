package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Rebuilds the unit browser's tree from the project, keeping the expanded rows. */
class RefreshAction7 extends AbstractAction {
    final BrowserFrame2 owner;

    RefreshAction7(BrowserFrame2 owner, Object unused) {
        super();
        this.owner = owner;
        Messages.setupAction(this, "refresh");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BrowserFrame2.refresh(owner);
        BrowserFrame2.getModel(owner).setTree(BrowserFrame2.getTree(owner));
        BrowserFrame2.getModel(owner).markRefreshed();
    }
}
