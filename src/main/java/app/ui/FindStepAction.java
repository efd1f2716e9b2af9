package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Search menu item of a tree table window: the next match of the last search, or (not next) the search anew. */
class FindStepAction extends AbstractAction {
    final MainWindow3 owner;
    private final boolean next;

    FindStepAction(MainWindow3 owner, boolean next) {
        super();
        this.owner = owner;
        this.next = next;
        Messages.setupAction(this, next ? "findNext" : "findAgain");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TreeWalker walker = MainWindow3.getActiveWalker(owner);
        if (walker == null) {
            return;
        }
        if (next) {
            walker.reset();
        } else {
            walker.visit(owner.currentView());
        }
    }
}
