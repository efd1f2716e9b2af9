/*
 * One action class serves three kinds of owner. From a context menu builder it focuses the
 * registry entry with its name. From a control window it lets the user pick a rule of the
 * dependency graph, wildcard first, as the window's selection. From a split pane it brings the
 * window forward. The runtime type of the owner picks the branch, so the constructor used decides
 * the behaviour.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Opens a project from the main window (the second form opens it with the second module). */
class OpenAction extends AbstractAction {
    final Object owner;
    private String name;
    private final boolean second;

    OpenAction(SplitPane owner, boolean second) {
        this((Object) owner, second);
    }

    OpenAction(ControlWindow owner) {
        this((Object) owner, false);
    }

    OpenAction(ContextMenuBuilder owner, String name, Object unused) {
        this((Object) owner, false);
        // The given name replaces the label set by the shared constructor and is also the key
        // looked up in the registry on each click.
        this.name = name;
        putValue(NAME, name);
    }

    private OpenAction(Object owner, boolean second) {
        super();
        this.owner = owner;
        this.second = second;
        // Loads the action's texts from the messages under the key "open".
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner instanceof ContextMenuBuilder) {
            ContextMenuBuilder builder = (ContextMenuBuilder) owner;
            Focus focus = ContextMenuBuilder.getRegistry(builder).getEntry(name);
            // An unknown name leaves the focus unchanged.
            if (focus != null) {
                ContextMenuBuilder.getContext(builder).setFocus(focus);
            }
            return;
        }
        if (owner instanceof ControlWindow) {
            ControlWindow window = (ControlWindow) owner;
            RuleSet3 rules = ControlWindow.getContext(window).getDependencyGraph();
            List<NodeSelection> choices = new ArrayList<>();
            choices.add(rules.getWildcardRule());
            choices.addAll(rules.getRules());
            // The current selection is preselected. Cancel returns null, which fails the
            // instanceof check below and leaves the selection unchanged.
            Object choice = JOptionPane.showInputDialog(ControlWindow.getFrame(window), null,
                    String.valueOf(getValue(NAME)), JOptionPane.PLAIN_MESSAGE, null, choices.toArray(),
                    ControlWindow.getSelection(window));
            if (choice instanceof NodeSelection) {
                ControlWindow.setSelectionOf(window, (NodeSelection) choice);
            }
            return;
        }
        if (owner instanceof SplitPane) {
            WindowAction.bringToFront((SplitPane) owner, e);
        }
    }

    private static final String label = "open";
}
