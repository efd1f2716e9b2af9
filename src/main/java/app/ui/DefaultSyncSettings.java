/*
 * Holds five synchronisation flags, which are loaded from preferences in the constructor, can be
 * edited through a check-box dialog in validate, and are written back only by release. The getters
 * read the flags by position, so their indexes must follow the order of KEYS.
 */
package app.ui;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import java.awt.GridLayout;

/**
 * Synchronisation choices asked with check boxes and kept in the project's preferences
 * (node "sync", one boolean per choice).
 */
public class DefaultSyncSettings implements SyncSettings {
    private static final String NODE = "sync";
    private static final String[] KEYS = {"tracking", "copyValues", "clearFlags", "copyTags", "describeChanges"};

    private final AppContext context;
    private final Report group;
    private final boolean[] values = new boolean[KEYS.length];

    public DefaultSyncSettings(AppContext context, Report group) {
        this.context = context;
        this.group = group;
        for (int i = 0; i < KEYS.length; i++) {
            // Missing entries default to "true"; any stored text other than "true", ignoring case,
            // reads as false.
            values[i] = Boolean.parseBoolean(PreferenceStore2.getNodeStringFor(context, NODE, KEYS[i], "true"));
        }
    }

    @Override
    public boolean validate(JFrame owner, boolean ask) {
        // Without asking, the loaded values stand and the sync proceeds.
        if (!ask) {
            return true;
        }
        JPanel panel = new JPanel(new GridLayout(0, 1));
        JCheckBox[] boxes = new JCheckBox[KEYS.length];
        for (int i = 0; i < KEYS.length; i++) {
            boxes[i] = new JCheckBox(Messages.text(KEYS[i]), values[i]);
            panel.add(boxes[i]);
        }
        // The dialog title names the report, or the context when there is no report.
        String title = group == null ? context.toString() : group.toString();
        int answer = JOptionPane.showConfirmDialog(owner, panel, title, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);
        // Cancelling or closing the dialog stops the sync and leaves the flags as they were.
        if (answer != JOptionPane.OK_OPTION) {
            return false;
        }
        for (int i = 0; i < KEYS.length; i++) {
            values[i] = boxes[i].isSelected();
        }
        return true;
    }

    @Override
    public boolean isTracking() {
        return values[0];
    }

    @Override
    public boolean copyValues() {
        return values[1];
    }

    @Override
    public boolean clearFlags() {
        return values[2];
    }

    @Override
    public boolean copyTags() {
        return values[3];
    }

    @Override
    public boolean describeChanges() {
        return values[4];
    }

    /**
     * Changes made in the dialog reach the preferences only here.
     */
    @Override
    public void release() {
        for (int i = 0; i < KEYS.length; i++) {
            PreferenceStore2.putNodeStringFor(context, NODE, KEYS[i], String.valueOf(values[i]));
        }
    }
}
