package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Tree menu item of a tree table window, run on its current view: expand the selected rows, collapse the rows without
 * entries, the disabled rows or the matching rows, show the ranked list beside the table, show the tree report, or
 * select the rows holding the tags the user picks.
 */
class TreeViewAction extends AbstractAction {
    static final int EXPAND_SELECTED = 0;
    static final int COLLAPSE_EMPTY = 1;
    static final int COLLAPSE_DISABLED = 2;
    static final int COLLAPSE_MATCHING = 3;
    static final int SHOW_LIST = 4;
    static final int TREE_REPORT = 5;
    static final int SELECT_BY_TAGS = 6;

    final MainWindow3 owner;
    private final int command;

    TreeViewAction(MainWindow3 owner, int command) {
        super();
        this.owner = owner;
        this.command = command;
        Messages.setupAction(this, labels[command]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BasePanel3 view = owner.currentView();
        if (view == null) {
            return;
        }
        switch (command) {
            case EXPAND_SELECTED:
                view.expandSelected();
                break;
            case COLLAPSE_EMPTY:
                view.collapseEmpty();
                break;
            case COLLAPSE_DISABLED:
                view.collapseDisabled();
                break;
            case COLLAPSE_MATCHING:
                view.collapseMatching();
                break;
            case TREE_REPORT:
                view.showTreeReport(MainWindow3.getFrame(owner).getGraphicsConfiguration());
                break;
            case SELECT_BY_TAGS:
                view.selectByTags(MainWindow3.getFrame(owner).getGraphicsConfiguration());
                break;
            default:
                view.toggleListPanel();
        }
    }

    private static final String[] labels = {"expandSelected", "collapseEmpty", "collapseDisabled", "collapseMatching",
            "showList", "treeReport", "selectByTags"};
}
