package app.ui;

import javax.swing.JComponent;

// One row of the preferences dialog: a label, an input and a hint; apply() stores what was entered.
interface SettingRow {
    JComponent getLabel();

    JComponent getInput();

    JComponent getHint();

    void apply();
}
