/*
 * Builds a modal dialog from a list of setting rows, lays each out as a label, input and hint on
 * one grid line, and on OK applies every row in list order before closing; Cancel or the window's
 * close button dispose without applying. show() blocks until the dialog closes, because it is
 * modal.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

// The modal preferences dialog: one row per setting (label, input, hint); OK stores every row, Cancel none.
class PreferencesDialog {
    private final JDialog dialog;
    private final List<SettingRow> rows = new ArrayList<SettingRow>();

    PreferencesDialog(Window owner, String title) {
        dialog = new JDialog(owner, title);
        dialog.setModal(true);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        rows.add(new NumberSettingRow(this));
        rows.add(new ComboSettingRow(this));

        JPanel grid = new JPanel(new GridBagLayout());
        grid.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // One constraints object is reused for every cell, so gridx and fill are set again before
        // each add.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 4, 2, 4);
        c.anchor = GridBagConstraints.WEST;
        for (int i = 0; i < rows.size(); i++) {
            SettingRow row = rows.get(i);
            c.gridy = i;
            c.gridx = 0;
            c.fill = GridBagConstraints.NONE;
            grid.add(row.getLabel(), c);
            c.gridx = 1;
            // Only the input column stretches horizontally; label and hint keep their preferred
            // size.
            c.fill = GridBagConstraints.HORIZONTAL;
            grid.add(row.getInput(), c);
            c.gridx = 2;
            c.fill = GridBagConstraints.NONE;
            grid.add(row.getHint(), c);
        }

        JButton ok = new JButton(Messages.get("ok"));
        ok.addActionListener(e -> {
            for (SettingRow row : rows) {
                row.apply();
            }
            dialog.dispose();
        });
        JButton cancel = new JButton(Messages.get("cancel"));
        cancel.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);

        dialog.getContentPane().add(grid, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter in the dialog triggers OK.
        dialog.getRootPane().setDefaultButton(ok);
        // pack runs before placement so the dialog's size is known when it is centred on the
        // owner.
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
    }

    void show() {
        dialog.setVisible(true);
    }
}
