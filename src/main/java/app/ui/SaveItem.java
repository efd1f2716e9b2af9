/*
 * Asks for a name and stores the list window's chosen groups as a named node selection in the
 * project's dependency graph.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** File menu item of a list window: stores the window's chosen groups under a name with the project's group sets. */
class SaveItem extends AbstractAction {
    final ListOwner owner;

    SaveItem(ListOwner owner) {
        this.owner = owner;
        Messages.setupAction(this, "save");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object name = JOptionPane.showInputDialog(ListOwner.getFrame(owner), null, String.valueOf(getValue(NAME)),
                JOptionPane.QUESTION_MESSAGE, null, null, "");
        // Cancel yields null; a blank name or "*" is refused, the same name the control window's
        // save treats as unnamed.
        if (name == null || name.toString().trim().isEmpty() || "*".equals(name.toString().trim())) {
            return;
        }
        AppContext session = ListOwner.getSession(owner);
        Tree groups = session.getNodeRegistry();
        NodeSelection selection = new NodeSelection(groups, name.toString().trim());
        // Every group in the registry gets an explicit on or off state, not only the chosen ones.
        for (GroupNode node : groups.getFlatNodes()) {
            selection.setSelected(node, ListOwner.getSelected(owner).contains(node));
        }
        session.getDependencyGraph().replaceRule(selection);
    }
}
