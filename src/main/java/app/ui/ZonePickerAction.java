/*
 * Keeps the options dialog's zone choice in step with a check-list picker. all() gathers the
 * entries, defaults included, of the channel for every Category2 value in the dialog's settings.
 * chosen() is the set held in the dialog's rights. A click opens the picker preselected with that
 * set. Only a dialog answer of 0 replaces the set and relabels the zones button from text().
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Lets the user check the zones a report covers (the options dialog's button); the button shows
 * the choice: all, the single name, or the count.
 */
class ZonePickerAction implements ActionListener {
    final OptionsPanel dialog;

    ZonePickerAction(OptionsPanel dialog) {
        this.dialog = dialog;
    }

    private List<Item> all() {
        AppContext context = OptionsPanel.settingsOf(dialog);
        return zones(context);
    }

    private static List<Item> zones(AppContext context) {
        List<Item> items = new ArrayList<>();
        for (Category2 category : Category2.values()) {
            items.addAll(context.getChannel(category).getEntriesWithDefault());
        }
        return items;
    }

    private Set<Item> chosen() {
        return OptionsPanel.rightsOf(dialog).zoneItems;
    }

    /**
     * An empty set reads as all, and so does a set covering every entry. Otherwise one item shows
     * its string form and more show their count, e.g. three items give "3".
     */
    public String text() {
        Set<Item> set = chosen();
        if (set.isEmpty() || set.containsAll(all())) {
            return Messages.get("all");
        }
        if (set.size() == 1) {
            return String.valueOf(set.iterator().next());
        }
        return String.valueOf(set.size());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        CheckListTreePanel<Item> panel = new CheckListTreePanel<>(all(), chosen());
        ScrollDialog picker = new ScrollDialog(Messages.get("zones"), panel, dialog.getGraphicsConfiguration());
        if (picker.showDialog() != 0) {
            return;
        }
        // Clearing and refilling changes the set held by the dialog's rights in place, so anything
        // reading zoneItems sees the new choice.
        chosen().clear();
        chosen().addAll(panel.getChecked());
        OptionsPanel.zonesButtonOf(dialog).setText(text());
    }
}
