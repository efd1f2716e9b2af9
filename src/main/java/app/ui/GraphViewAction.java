/*
 * Opens a GraphView2 for a tree window and stores it as the window's refresh listener. The null
 * check keeps a second view from being created while one is registered.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Opens the graph view, which is rebuilt after each link change.
class GraphViewAction extends AbstractAction {
    final TreeWindow owner;

    GraphViewAction(TreeWindow owner) {
        super();
        this.owner = owner;
        // The label key is resolved by Messages to set the action's name, which the new view then
        // uses as its title.
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (TreeWindow.getRefreshListener(owner) == null) {
            TreeWindow.setRefreshListener(owner, new GraphView2(TreeWindow.getContext(owner),
                    String.valueOf(getValue(NAME)), TreeWindow.getFrame(owner)));
        }
    }

    private static final String label = "graph";
}
