package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Key action of the schema editor's entry tree: moves the selected entries one place up or down. */
class TreeFlagKeyAction extends AbstractAction {
    final SchemaEditorFrame owner;
    final SelectableTree2 tree;
    final boolean up;

    TreeFlagKeyAction(SchemaEditorFrame owner, SelectableTree2 tree, boolean up) {
        super();
        this.owner = owner;
        this.tree = tree;
        this.up = up;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SchemaEditorFrame.moveSelectedOf(owner, tree, up);
    }
}
