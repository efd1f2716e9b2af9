/*
 * One action class shared by several windows and panels, where the owner's type decides which
 * component is selected. The event source is used when it is a table or tree, otherwise the focus
 * owner. Some owners then replace or fill in that target. selectAll selects every cell of a table
 * or every visible row of a tree.
 */
package app.ui;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.JTree;

/** Selects every cell of the table (or every row of the tree) the action is bound to or that has the focus. */
class SelectAction extends AbstractAction {

    private final Object owner;

    SelectAction(MainFrame2 owner) {
        this((Object) owner);
    }

    SelectAction(MainFrame owner) {
        this((Object) owner);
    }

    SelectAction(MainWindow3 owner) {
        this((Object) owner);
    }

    SelectAction(ProjectWindow owner) {
        this((Object) owner);
    }

    SelectAction(TreeTablePanel owner) {
        this((Object) owner);
    }

    SelectAction(TreeTablePanel2 owner) {
        this((Object) owner);
    }

    SelectAction(TablePanel2 owner) {
        this((Object) owner);
    }

    private SelectAction(Object owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Null when there is no event or its source is not a component.
        Component target = e != null && e.getSource() instanceof Component ? (Component) e.getSource() : null;
        if (!(target instanceof JTable) && !(target instanceof JTree)) {
            target = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        }
        if (!(target instanceof JTable) && !(target instanceof JTree) && owner instanceof ProjectWindow) {
            target = ProjectWindow.getTable((ProjectWindow) owner);
        }
        // Unlike ProjectWindow, these four owners always replace the target with their own table,
        // even when the event came from another table or tree.
        if (owner instanceof MainFrame) {
            target = MainFrame.getTable((MainFrame) owner);
        }
        if (owner instanceof TreeTablePanel) {
            target = TreeTablePanel.getTable((TreeTablePanel) owner);
        }
        if (owner instanceof TreeTablePanel2) {
            target = TreeTablePanel2.getTable((TreeTablePanel2) owner);
        }
        if (owner instanceof TablePanel2) {
            target = TablePanel2.getTable((TablePanel2) owner);
        }
        // MainWindow3 and MainFrame2 are consulted only as a fallback; a missing view or panel
        // leaves the target null, and selectAll then does nothing.
        if (!(target instanceof JTable) && !(target instanceof JTree) && owner instanceof MainWindow3) {
            BasePanel3 view = ((MainWindow3) owner).currentView();
            target = view == null ? null : view.getTable();
        }
        if (!(target instanceof JTable) && !(target instanceof JTree) && owner instanceof MainFrame2) {
            ProjectPanel panel = MainFrame2.selectedBoxOf((MainFrame2) owner);
            target = panel == null ? null : ExportAction2.findTree(panel);
        }
        selectAll(target);
    }

    static void selectAll(Component target) {
        if (target instanceof JTable) {
            ((JTable) target).selectAll();
        } else if (target instanceof JTree) {
            JTree tree = (JTree) target;
            // The interval spans the rows currently shown, so rows under collapsed nodes stay
            // unselected; an empty tree is skipped because the interval would be 0 to -1.
            if (tree.getRowCount() > 0) {
                tree.setSelectionInterval(0, tree.getRowCount() - 1);
            }
        }
    }

    private static final String label = "selectAll";
}
