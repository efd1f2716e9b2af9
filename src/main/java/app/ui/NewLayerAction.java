/*
 * Asks for a name and appends a new entry to the current session's layer list, unless the editor
 * is read-only, the prompt is cancelled or blank, or an entry with that trimmed name already
 * exists.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Adds an entry with the name the user types to the schema editor's layer list. */
class NewLayerAction extends AbstractAction {
    final SchemaEditorFrame owner;

    NewLayerAction(SchemaEditorFrame owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (SchemaEditorFrame.isReadOnly(owner)) {
            return;
        }
        Object name = JOptionPane.showInputDialog(SchemaEditorFrame.getFrame(owner), null,
                String.valueOf(getValue(NAME)), JOptionPane.QUESTION_MESSAGE);
        if (name == null || name.toString().trim().isEmpty()) {
            return;
        }
        AppContext project = SchemaEditorFrame.getProject(owner);
        Category2 session = SchemaEditorFrame.getSession(owner);
        LayerList entries = project.getChannel(session);
        // Duplicate names are dropped silently, with no message to the user.
        if (entries.findEntryByName(name.toString().trim()) != null) {
            return;
        }
        entries.addEntry(new Item(session, project, name.toString().trim(), ""));
        // The editor is marked as changed only when an entry was actually added.
        SchemaEditorFrame.changedOf(owner);
    }

    private static final String label = "newEntry";
}
