/*
 * One cancel action serves many window and dialog types. Each typed constructor funnels into the
 * private one, which stores the owner as an Object and sets the action up from the cancel message
 * key. When the action fires, the owner's runtime type picks the matching static cancel method.
 * The tree list frame and the tree window get a window-closing event instead, so their own close
 * handling runs.
 */
package app.ui;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;

// Closes the owner without saving; owners without a cancel of their own are closed through their window listeners.
class CancelAction extends AbstractAction {
    final Object owner;

    /**
     * The typed constructors limit which owners can be passed, and the cast to Object selects the
     * private constructor.
     */
    CancelAction(EntryDialog owner) { this((Object) owner); }

    CancelAction(EntryEditDialog owner) { this((Object) owner); }

    CancelAction(EntryEditorDialog owner) { this((Object) owner); }

    CancelAction(GroupAssignmentWindow owner) { this((Object) owner); }

    CancelAction(PropertyDialog owner) { this((Object) owner); }

    CancelAction(RuleProfileEditor owner) { this((Object) owner); }

    CancelAction(SettingsDialog owner) { this((Object) owner); }

    CancelAction(TreeListFrame owner) { this((Object) owner); }

    CancelAction(TreeWindow owner) { this((Object) owner); }

    CancelAction(TableWindow owner) { this((Object) owner); }

    CancelAction(SchemaEditorFrame owner) { this((Object) owner); }

    CancelAction(ProjectWindow owner) { this((Object) owner); }

    CancelAction(NodeEditDialog owner) { this((Object) owner); }

    private CancelAction(Object owner) {
        super();
        this.owner = owner;
        // label is a compile-time constant, so it already holds its value here even though it is
        // declared at the end of the class.
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Each branch returns after its cancel, so at most one cancel handler runs per event.
        if (owner instanceof EntryDialog) {
            EntryDialog.triggerCancel((EntryDialog) owner);
            return;
        }
        if (owner instanceof EntryEditDialog) {
            EntryEditDialog.triggerCancel((EntryEditDialog) owner);
            return;
        }
        if (owner instanceof EntryEditorDialog) {
            EntryEditorDialog.triggerCancel((EntryEditorDialog) owner);
            return;
        }
        if (owner instanceof GroupAssignmentWindow) {
            GroupAssignmentWindow.doCancel((GroupAssignmentWindow) owner);
            return;
        }
        if (owner instanceof PropertyDialog) {
            PropertyDialog.cancelOf((PropertyDialog) owner);
            return;
        }
        if (owner instanceof RuleProfileEditor) {
            RuleProfileEditor.cancelOf((RuleProfileEditor) owner);
            return;
        }
        if (owner instanceof SettingsDialog) {
            SettingsDialog.doCancel((SettingsDialog) owner);
            return;
        }
        if (owner instanceof SchemaEditorFrame) {
            SchemaEditorFrame.discardChanges((SchemaEditorFrame) owner);
            return;
        }
        if (owner instanceof ProjectWindow) {
            ProjectWindow.doCancelAndClose((ProjectWindow) owner);
            return;
        }
        if (owner instanceof NodeEditDialog) {
            NodeEditDialog.cancel((NodeEditDialog) owner);
            return;
        }
        if (owner instanceof TableWindow) {
            TableWindow.cancelOf((TableWindow) owner);
            return;
        }
        // Only owners matched by none of the branches above reach this point; among the
        // constructors these are TreeListFrame and TreeWindow.
        Window window = null;
        if (owner instanceof TreeListFrame) {
            window = TreeListFrame.getFrame((TreeListFrame) owner);
        } else if (owner instanceof TreeWindow) {
            window = TreeWindow.getFrame((TreeWindow) owner);
        }
        // A null frame closes nothing; dispatching WINDOW_CLOSING rather than disposing lets the
        // frame's window listeners decide how it closes.
        if (window != null) {
            window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
        }
    }

    private static final String label = "cancel";
}
