/*
 * Rebuilds a menu on each install call: radio items for levels 1 to MAX_LEVEL when a level
 * listener was given, then one check box per active named selection of the context, either all of
 * them or only those of the report. The first constructor gives levels and all selections; the
 * second gives only the report's selections, and with a null report the menu stays empty. Toggling
 * a check box passes its selection to the add or remove listener.
 */
package app.ui;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * Fills a menu with the link depth choices and the project's named selections, passing picks to the view.
 */
class LinkTypeMenu {

    static final int MAX_LEVEL = 9;

    private final AppContext context;
    private final Report report;
    private final JMenu menu;
    private final Consumer<Integer> levelListener;
    private final Consumer<ProjectItem> addListener;
    private final Consumer<ProjectItem> removeListener;
    /**
     * Holds the check boxes made by the last install.
     */
    private final List<JCheckBoxMenuItem> itemBoxes = new ArrayList<>();

    LinkTypeMenu(Window owner, AppContext context, JMenu menu, Consumer<Integer> levelListener,
            Consumer<ProjectItem> addListener, Consumer<ProjectItem> removeListener) {
        this.context = context;
        this.report = null;
        this.menu = menu;
        this.levelListener = levelListener;
        this.addListener = addListener;
        this.removeListener = removeListener;
    }

    /** Check items only, for the named selections that hold items of the report. */
    LinkTypeMenu(Window owner, Report report, JMenu menu, Consumer<ProjectItem> addListener,
            Consumer<ProjectItem> removeListener) {
        // The context comes from the report; a null report leaves it null, and with no level
        // listener install then adds nothing.
        this.context = report == null ? null : report.getOwner();
        this.report = report;
        this.menu = menu;
        this.levelListener = null;
        this.addListener = addListener;
        this.removeListener = removeListener;
    }

    void install() {
        // Clearing first lets install run again without duplicating items.
        menu.removeAll();
        itemBoxes.clear();
        // The group makes the level items exclusive; none of them starts selected.
        ButtonGroup group = new ButtonGroup();
        for (int level = 1; levelListener != null && level <= MAX_LEVEL; level++) {
            final int value = level;
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(Messages.text("level", String.valueOf(level)));
            item.addActionListener(e -> levelListener.accept(value));
            group.add(item);
            menu.add(item);
        }
        if (context == null) {
            return;
        }
        // A separator goes in once, before the first active selection, and only when level items
        // precede it.
        boolean first = levelListener != null;
        ItemCatalog catalog = context.getNamedSelections();
        for (final ProjectItem selection : report == null ? catalog.getItems() : catalog.getItems(report)) {
            if (!selection.isActive()) {
                continue;
            }
            if (first) {
                menu.addSeparator();
            }
            first = false;
            final JCheckBoxMenuItem box = new JCheckBoxMenuItem(selection.getName());
            // The item listener fires on both checking and unchecking, so each toggle calls
            // exactly one of the two listeners.
            box.addItemListener(e -> {
                if (box.isSelected()) {
                    addListener.accept(selection);
                } else {
                    removeListener.accept(selection);
                }
            });
            itemBoxes.add(box);
            menu.add(box);
        }
    }
}
