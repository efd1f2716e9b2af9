/*
 * Keeps one boolean shared by any number of check box items added to menus. attach sets the shared
 * value to the given initial state and adds a new item. A click on any item goes through
 * setSelected, which brings every other item in line and passes the state to the listener. refresh
 * passes the current state again without changing it. The label is the report's name when there is
 * one, otherwise the "show" message.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

/** Adds a check box item to a menu and passes its state to a listener whenever it changes (and on refresh). */
class ToggleMenuBuilder {
    private final AppContext context;
    private final Report report;
    private final Consumer<Boolean> listener;
    private final List<JCheckBoxMenuItem> items = new ArrayList<>();
    private boolean selected;

    ToggleMenuBuilder(AppContext context, Report report, Consumer<Boolean> listener) {
        this.context = context;
        this.report = report;
        this.listener = listener;
    }

    ToggleMenuBuilder(AppContext context, Consumer<Boolean> listener) {
        this(context, null, listener);
    }

    AppContext getContext() {
        return context;
    }

    void attach(JMenu menu, boolean initial) {
        // The shared value is overwritten by initial, but items attached earlier keep their own
        // checked state until the next setSelected call.
        selected = initial;
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(label(), initial);
        // The item's state is read after Swing has already toggled it, so the click's new value is
        // the one passed on.
        item.addActionListener(e -> setSelected(item.isSelected()));
        items.add(item);
        menu.add(item);
    }

    void attachTo(JMenu menu, boolean initial) {
        attach(menu, initial);
    }

    void addTo(JMenu menu, boolean initial) {
        attach(menu, initial);
    }

    boolean isSelected() {
        return selected;
    }

    void setSelected(boolean value) {
        selected = value;
        for (JCheckBoxMenuItem item : items) {
            // Only items that differ are changed; the clicked item already matches.
            if (item.isSelected() != value) {
                item.setSelected(value);
            }
        }
        // The listener is called even when the value did not change, so calling setSelected(true)
        // twice gives two calls.
        refresh();
    }

    void refresh() {
        if (listener != null) {
            listener.accept(Boolean.valueOf(selected));
        }
    }

    private String label() {
        // A report with a null name falls back to the message, just as having no report does.
        if (report != null && report.getName() != null) {
            return report.getName();
        }
        return Messages.get(LABEL);
    }

    private static final String LABEL = "show";
}
