/*
 * An action that collapses every row of a tree. It finds the tree from the owner, or from the
 * event, through ExpandAction.treeOf. It then delegates the collapsing to
 * ExpandAction.collapseAll. It does nothing when no tree is found.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Collapses every row of the owner's tree below the root. */
class CollapseAction extends AbstractAction {
    final Object owner;

    CollapseAction(BrowserFrame2 owner) { this((Object) owner); }

    CollapseAction(ControlWindow owner) { this((Object) owner); }

    CollapseAction(ListOwner owner) { this((Object) owner); }

    CollapseAction(MainFrame2 owner) { this((Object) owner); }

    CollapseAction(MainWindow3 owner) { this((Object) owner); }

    CollapseAction(ProjectWindow owner) { this((Object) owner); }

    CollapseAction(TreeRowPopupListener owner) { this((Object) owner); }

    private CollapseAction(Object owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, "collapseAll");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        javax.swing.JTree tree = ExpandAction.treeOf(owner, e);
        if (tree != null) {
            ExpandAction.collapseAll(tree);
        }
    }
}
