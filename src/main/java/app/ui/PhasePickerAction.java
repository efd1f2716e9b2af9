/*
 * Opens a checklist of the phases a report may cover, seeded with the current choice, and on OK
 * writes the checked phases back into the options' live set and relabels the button. all() builds
 * the choices, chosen() is the set held by the options, and text() summarizes that set for the
 * button.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Lets the user check the phases a report covers (the options dialog's button); the button shows
 * the choice: all, the single name, or the count.
 */
class PhasePickerAction implements ActionListener {
    final OptionsPanel dialog;

    PhasePickerAction(OptionsPanel dialog) {
        this.dialog = dialog;
    }

    private List<Record> all() {
        AppContext context = OptionsPanel.settingsOf(dialog);
        List<Record> records = new ArrayList<>();
        // Record.NONE is offered first, and only when the options ask for it.
        if (OptionsPanel.rightsOf(dialog).wantsPhase0()) {
            records.add(Record.NONE);
        }
        for (Record record : context.getCommandBinder().getGroups()) {
            if (record.hasTags() && !OptionsPanel.rightsOf(dialog).wantsExtra()) {
                continue;
            }
            records.add(record);
        }
        return records;
    }

    private Set<Record> chosen() {
        return OptionsPanel.rightsOf(dialog).labelsWanted;
    }

    public String text() {
        Set<Record> set = chosen();
        // An empty set also counts as all; otherwise e.g. 3 of 5 phases checked shows "3", and a
        // single one shows its name.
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
        CheckListTreePanel<Record> panel = new CheckListTreePanel<>(all(), chosen());
        ScrollDialog picker = new ScrollDialog(Messages.get("phases"), panel, dialog.getGraphicsConfiguration());
        // Any answer but 0 leaves the set as it was.
        if (picker.showDialog() != 0) {
            return;
        }
        chosen().clear();
        chosen().addAll(panel.getChecked());
        OptionsPanel.resetButtonOf(dialog).setText(text());
    }
}
