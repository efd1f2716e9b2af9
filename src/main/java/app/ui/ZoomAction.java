/*
 * Shows the zoom dialog for a tree window. The first use creates a ZoomDialog and stores it as the
 * window's extra handler, so later clicks only show it again. Built for a split pane instead, the
 * action just brings that pane to the front.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Opens (or shows again) the zoomable graph dialog.
class ZoomAction extends AbstractAction {
    final TreeWindow owner;
    private SplitPane pane;

    ZoomAction(TreeWindow owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    ZoomAction(SplitPane owner) {
        // Delegating with a null window still runs setupAction. The pane set afterwards sends
        // actionPerformed down the pane branch, so owner is never read.
        this((TreeWindow) null);
        this.pane = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (pane != null) {
            WindowAction.bringToFront(pane, e);
            return;
        }
        if (TreeWindow.getExtraHandler(owner) == null) {
            TreeWindow.setExtraHandler(owner, new ZoomDialog(TreeWindow.getContext(owner),
                    String.valueOf(getValue(NAME)), TreeWindow.getFrame(owner), owner));
        } else {
            TreeWindow.getExtraHandler(owner).setShown(true);
        }
    }

    private static final String label = "zoom";
}
