/*
 * Opens a modal plain dialog over the schema editor frame showing a tree built from the frame's
 * table model, fully expanded, inside a 400 by 500 scroll pane.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;

/** Shows the schema editor's tables per entry, each with the tables of other entries it links to. */
class MiddleToolbarAction extends AbstractAction {
    final SchemaEditorFrame owner;

    MiddleToolbarAction(SchemaEditorFrame owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JTree tree = new JTree(SchemaEditorFrame.tableTreeOf(owner));
        // getRowCount is read again on each pass, so the rows that an expansion reveals are
        // visited and expanded too, and every level ends up open.
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
        JScrollPane scroller = new JScrollPane(tree);
        scroller.setPreferredSize(new Dimension(400, 500));
        // The dialog is titled with this action's NAME value.
        JOptionPane.showMessageDialog(SchemaEditorFrame.getFrame(owner), scroller,
                String.valueOf(getValue(NAME)), JOptionPane.PLAIN_MESSAGE);
    }

    private static final String label = "tableLinks";
}
