/*
 * Pairs a label naming the current level with a button whose popup lists the levels from
 * LevelItem.createLevels as radio items in one ButtonGroup, so at most one is checked. setMode
 * stores the level, rewrites the label and checks the matching item. The static accessors let
 * other classes in the package reach the popup, the button that invokes it and the checking of an
 * item.
 */
package app.ui;

import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * Shows the chosen level and a button whose popup menu lists the levels to choose from.
 */
class ModeSelector extends JPanel {
    private final JLabel label;
    private final JButton button;
    private final JPopupMenu popup;
    /**
     * Keyed by level, so if two items share a level the later item's radio item replaces the
     * earlier one here.
     */
    private final Map<Verdict, JRadioButtonMenuItem> itemsByLevel = new HashMap<>();
    private final Vector<LevelItem> levels;
    private Verdict mode;

    ModeSelector(AppContext context, boolean includeAny, boolean includeNA) {
        super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        levels = LevelItem.createLevels(context, includeAny, includeNA);
        popup = new JPopupMenu();
        ButtonGroup group = new ButtonGroup();
        for (LevelItem item : levels) {
            JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(new MenuItemAction(this, item));
            group.add(menuItem);
            popup.add(menuItem);
            itemsByLevel.put(item.getLevel(), menuItem);
        }
        label = new JLabel();
        button = new JButton(new ShowPopupMenuAction(this));
        add(label);
        add(button);
        // An empty level list leaves mode null, the label blank and no item checked.
        if (!levels.isEmpty()) {
            setMode(levels.get(0).getLevel());
        }
    }

    Verdict getMode() {
        return mode;
    }

    void setMode(Verdict mode) {
        this.mode = mode;
        // Cleared first so that a level with no matching item shows a blank label; the mode is
        // still stored, and the radio item checked before stays checked. Levels are compared by
        // identity.
        label.setText("");
        for (LevelItem item : levels) {
            if (item.getLevel() == mode) {
                label.setText(item.toString());
                select(item);
            }
        }
    }

    void setVerdict(Verdict verdict) {
        setMode(verdict);
    }

    private void select(LevelItem item) {
        // A level with no map entry leaves the current radio selection unchanged.
        JRadioButtonMenuItem menuItem = itemsByLevel.get(item.getLevel());
        if (menuItem != null) {
            menuItem.setSelected(true);
        }
    }

    static void markSelected(ModeSelector selector, LevelItem item) {
        selector.select(item);
    }

    static JPopupMenu getPopup(ModeSelector selector) {
        return selector.popup;
    }

    static JComponent getInvoker(ModeSelector selector) {
        return selector.button;
    }
}
