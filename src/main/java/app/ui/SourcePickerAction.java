/*
 * Button listener of an options panel. It opens a check-list dialog over all tags from the edit
 * history, writes the checked tags back into the panel's kinds set and relabels the panel's edit
 * button with text().
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Lets the user check the sources a report covers (the options dialog's button); the button shows
 * the choice: all, the single name, or the count.
 */
class SourcePickerAction implements ActionListener {
    final OptionsPanel dialog;

    SourcePickerAction(OptionsPanel dialog) {
        this.dialog = dialog;
    }

    private List<Tag> all() {
        AppContext context = OptionsPanel.settingsOf(dialog);
        return context.getEditHistory().getItems();
    }

    private Set<Tag> chosen() {
        return OptionsPanel.rightsOf(dialog).kinds;
    }

    public String text() {
        Set<Tag> set = chosen();
        // An empty set counts as all, as does one holding every available tag; three of three
        // checked shows the localized all, one checked shows that tag's name, and two of five
        // shows 2.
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
        CheckListTreePanel<Tag> panel = new CheckListTreePanel<>(all(), chosen());
        ScrollDialog picker = new ScrollDialog(Messages.get("sources"), panel, dialog.getGraphicsConfiguration());
        // Any result but 0 leaves the set untouched; otherwise the set is cleared and refilled in
        // place, so anything reading rightsOf(dialog).kinds sees the new choice.
        if (picker.showDialog() != 0) {
            return;
        }
        chosen().clear();
        chosen().addAll(panel.getChecked());
        OptionsPanel.editButtonOf(dialog).setText(text());
    }
}
