/*
 * A static registry keeps weak references to each toggle per window, so update can resync them
 * after the filter changes. sync takes both selected and enabled from whether the filter is
 * active, so a toggle is usable only while its filter is on, and clicking it can only turn the
 * filter off. That click clears the item set, refreshes the window and re-reads the filter.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JToggleButton;

/**
 * Toolbar toggle of an entry table window showing whether its type filter (option 1) or label filter (option 2) is on;
 * switching it off clears that filter.
 */
class NavButton extends JToggleButton implements ActionListener {
    static final int TYPES = 1;
    static final int LABELS = 2;

    /**
     * Each button holds its window, so buttons are kept through weak references, which stops the
     * map's values from strongly reaching their weak keys.
     */
    private static final Map<TableWindow, List<WeakReference<NavButton>>> buttons = new WeakHashMap<>();

    private final TableWindow owner;
    private final FilterSettings filter;
    private final int option;

    NavButton(TableWindow owner, FilterSettings filter, int option, boolean selected) {
        super(Messages.get(option == TYPES ? "types" : "labels"));
        this.owner = owner;
        this.filter = filter;
        this.option = option;
        filter.setOption(option, selected);
        setSelected(selected);
        setFocusable(false);
        addActionListener(this);
        buttons.computeIfAbsent(owner, k -> new ArrayList<>()).add(new WeakReference<>(this));
        sync();
    }

    private boolean isFiltered() {
        // Any option other than TYPES is treated as the label filter.
        return option == TYPES ? filter.isSetFiltered() : filter.isLabelFiltered();
    }

    private void sync() {
        boolean on = isFiltered();
        filter.setOption(option, on);
        setSelected(on);
        setEnabled(on);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A toggle has already flipped when its action fires, so not selected means the user just
        // switched it off.
        if (!isSelected()) {
            if (option == TYPES) {
                filter.getSelectableItems().clear();
            } else {
                filter.getLabelItems().clear();
            }
            TableWindow.refreshOf(owner);
        }
        sync();
    }

    /** Brings the toggles of a window in line with its filter. */
    static void update(TableWindow owner) {
        List<WeakReference<NavButton>> list = buttons.get(owner);
        if (list != null) {
            for (WeakReference<NavButton> ref : list) {
                NavButton button = ref.get();
                if (button != null) {
                    button.sync();
                }
            }
        }
    }
}
