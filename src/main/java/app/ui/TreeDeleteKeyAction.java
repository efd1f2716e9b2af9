package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Delete key of the browser window's trees: removes the selected references (left tree) or chapters (right tree). */
class TreeDeleteKeyAction extends AbstractAction {

    private final BrowserWindow owner;

    TreeDeleteKeyAction(BrowserWindow owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e == null ? null : e.getSource();
        if (source == BrowserWindow.leftTree(owner)) {
            BrowserWindow.removeRefsOf(owner);
        } else if (source == BrowserWindow.rightTree(owner)) {
            BrowserWindow.deleteChaptersOf(owner);
        } else {
            return;
        }
        BrowserWindow.refreshTreesOf(owner);
    }
}
