/*
 * Pressing the mouse opens a selection dialog titled by the selected node and seeded with the
 * current view's filter sources. A confirmed change is stored in the filter, applied, and the view
 * is rebuilt.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Click on the source field of a node selector: choose the sources the shown view filters on. */
class DebugClickHandler extends MouseAdapter {
    final NodeSelectorPanel owner;

    DebugClickHandler(NodeSelectorPanel owner, Object marker) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        TreeTablePanel3 view = owner.currentView();
        UsageFilter filter = view.getRenderer();
        AppContext context = owner.session;
        SelectionDialog2 dialog = new SelectionDialog2(NodeSelectorPanel.getSelectedNode(owner).toString(), context,
                filter.getSourceSet(), true, Messages.fromEvent(e));
        if (dialog.isConfirmed() && dialog.isChanged()) {
            filter.setSources(dialog.getSelected());
            filter.apply();
            view.rebuild();
        }
        // Runs whether or not the dialog changed anything, so the field always shows the filter's
        // current sources.
        NodeSelectorPanel.getDebugField(owner).setText(ItemSet.joinNames(context, filter.getSourceSet()));
    }
}
