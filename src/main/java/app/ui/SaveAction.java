/*
 * One save action shared by many window and dialog types: each typed constructor funnels into a
 * private one that keeps the owner as Object, and actionPerformed picks the owner's save routine
 * through an instanceof chain. Most branches call a static method of the owner's class; the
 * control-window and split-pane branches carry their own logic. The action's display settings come
 * from Messages under the key "save".
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Saves the owner's edits the same way its close box does when the user chooses to save.
class SaveAction extends AbstractAction {
    /**
     * Set only through the typed constructors, so it holds one of the listed types; a null owner
     * matches no branch and the action does nothing.
     */
    final Object owner;

    SaveAction(EntryDialog owner) { this((Object) owner); }

    SaveAction(EntryEditDialog owner) { this((Object) owner); }

    SaveAction(EntryEditorDialog owner) { this((Object) owner); }

    SaveAction(MainFrame owner) { this((Object) owner); }
    SaveAction(MainFrame2 owner) { this((Object) owner); }
    SaveAction(MainWindow3 owner) { this((Object) owner); }

    SaveAction(PropertyDialog owner) { this((Object) owner); }

    SaveAction(RuleProfileEditor owner) { this((Object) owner); }

    SaveAction(SettingsDialog owner) { this((Object) owner); }

    SaveAction(SplitPane owner) { this((Object) owner); }

    SaveAction(TreeOwnerA owner) { this((Object) owner); }

    SaveAction(ChartFrame owner) { this((Object) owner); }

    SaveAction(ControlWindow owner) { this((Object) owner); }

    SaveAction(EditItemDialog owner) { this((Object) owner); }

    SaveAction(NodeEditDialog owner) { this((Object) owner); }

    private SaveAction(Object owner) {
        super();
        this.owner = owner;
        // label is a compile-time constant, so it already holds "save" here even though it is
        // declared further down.
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner instanceof EntryDialog) {
            EntryDialog.triggerSave((EntryDialog) owner);
        } else if (owner instanceof EntryEditDialog) {
            EntryEditDialog.triggerSave((EntryEditDialog) owner);
        } else if (owner instanceof EntryEditorDialog) {
            EntryEditorDialog.triggerSave((EntryEditorDialog) owner);
        } else if (owner instanceof MainFrame) {
            MainFrame.saveOf((MainFrame) owner);
        } else if (owner instanceof MainFrame2) {
            MainFrame2.keepOf((MainFrame2) owner);
        } else if (owner instanceof MainWindow3) {
            MainWindow3.keepOf((MainWindow3) owner);
        } else if (owner instanceof PropertyDialog) {
            PropertyDialog.closeWindowOf((PropertyDialog) owner);
        } else if (owner instanceof RuleProfileEditor) {
            RuleProfileEditor.saveOf((RuleProfileEditor) owner);
        } else if (owner instanceof SettingsDialog) {
            SettingsDialog.doSave((SettingsDialog) owner);
        } else if (owner instanceof TreeOwnerA) {
            TreeOwnerA.keepOf((TreeOwnerA) owner);
        } else if (owner instanceof NodeEditDialog) {
            NodeEditDialog.save((NodeEditDialog) owner);
        } else if (owner instanceof EditItemDialog) {
            EditItemDialog.runSave((EditItemDialog) owner);
        } else if (owner instanceof ChartFrame) {
            ChartFrame.keepOf((ChartFrame) owner);
        } else if (owner instanceof ControlWindow) {
            ControlWindow window = (ControlWindow) owner;
            NodeSelection selection = ControlWindow.getSelection(window);
            // A selection with no name, an empty name or "*" has nothing to overwrite, so it goes
            // through saveSelectionAs with the action's display name; a named one is handed to
            // replaceRule on the dependency graph.
            if (selection == null || selection.getName() == null || selection.getName().isEmpty()
                    || "*".equals(selection.getName())) {
                ControlWindow.saveSelectionAs(window, String.valueOf(getValue(NAME)));
            } else {
                ControlWindow.getContext(window).getDependencyGraph().replaceRule(selection);
            }
        } else if (owner instanceof SplitPane) {
            SplitPane window = (SplitPane) owner;
            AppContext project = SplitPane.getProject(window);
            // Acts only when a project is open and allows editing; the launch mode is chosen with
            // the frame's screen configuration, then the pane is refreshed.
            if (project != null && AppContext.isEditAllowed(project)) {
                project.chooseLaunchMode(SplitPane.getFrame(window).getGraphicsConfiguration());
                SplitPane.refreshFor(window);
            }
        }
    }

    private static final String label = "save";
}
