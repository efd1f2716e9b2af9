/*
 * Opens a PreferencesDialog titled with the action's name over the owner's window. Each public
 * constructor fixes whether the action sits in a menu. windowOf finds that window by testing the
 * owner's runtime type in turn and falls back to null for any other type.
 */
package app.ui;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the preferences dialog over the owner window, from its menu or its tool bar.
 */
class OptionsAction extends AbstractAction {
    final Object owner;
    final boolean inMenu;

    OptionsAction(MainFrame2 owner) { this((Object) owner, true); }

    OptionsAction(MainWindow3 owner) { this((Object) owner, false); }

    OptionsAction(SplitPane owner, boolean inMenu) { this((Object) owner, inMenu); }

    OptionsAction(ListOwner owner) { this((Object) owner, true); }

    OptionsAction(MainFrame owner) { this((Object) owner, true); }

    private OptionsAction(Object owner, boolean inMenu) {
        super();
        this.owner = owner;
        this.inMenu = inMenu;
        Messages.setupAction(this, label);
        // Outside a menu, the name is copied into SHORT_DESCRIPTION when none was set, so the tool
        // bar button still gets a tooltip.
        if (!inMenu && getValue(SHORT_DESCRIPTION) == null) {
            putValue(SHORT_DESCRIPTION, getValue(NAME));
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        new PreferencesDialog(windowOf(owner), String.valueOf(getValue(NAME))).show();
    }

    /**
     * If an owner were an instance of more than one of these types, the first match in this order
     * would win.
     */
    private static Window windowOf(Object owner) {
        if (owner instanceof MainFrame2) {
            return MainFrame2.frameOf((MainFrame2) owner);
        }
        if (owner instanceof MainWindow3) {
            return MainWindow3.getFrame((MainWindow3) owner);
        }
        if (owner instanceof SplitPane) {
            return SplitPane.getFrame((SplitPane) owner);
        }
        if (owner instanceof MainFrame) {
            return MainFrame.getFrame((MainFrame) owner);
        }
        if (owner instanceof ListOwner) {
            return ListOwner.getFrame((ListOwner) owner);
        }
        return null;
    }

    private static final String label = "options";
}
