package app.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

/** Tool bar button of a name list window's type tree: a menu to expand or collapse the tree. */
class TreeOptionsAction extends AbstractAction {
    final TreeListFrame owner;
    private JPopupMenu menu;

    TreeOptionsAction(TreeListFrame owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (menu == null) {
            SelectableTree2 tree = TreeListFrame.getTree(owner);
            menu = new JPopupMenu();
            menu.add(new ExpandAction(tree, null));
            menu.add(new CollapseAllAction(tree));
        }
        Component source = (Component) e.getSource();
        menu.show(source, 0, source.getHeight());
    }

    private static final String label = "treeOptions";
}
