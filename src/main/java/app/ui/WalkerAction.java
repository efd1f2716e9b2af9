package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Search menu item of a tree table window: starts a walk over the current view's tree and selects the first match. */
abstract class WalkerAction extends AbstractAction {
    final MainWindow3 owner;

    WalkerAction(MainWindow3 owner, String key) {
        super();
        this.owner = owner;
        Messages.setupAction(this, key);
    }

    /** The walker this item searches with. */
    abstract TreeWalker createWalker(AppContext session);

    @Override
    public void actionPerformed(ActionEvent e) {
        TreeWalker walker = createWalker(MainWindow3.getSession(owner));
        MainWindow3.setActiveWalker(owner, walker);
        walker.visit(owner.currentView());
    }
}
