/*
 * Shows a message box with the loaded data set's name, version, author and description, one per
 * line, titled with the action's name.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Shows name, version, author and description of the loaded data set whose entries hold the window's report. */
class RegistryAction extends AbstractAction {
    final ControlWindow owner;

    RegistryAction(ControlWindow owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        StringBuilder text = new StringBuilder();
        // Registry.getName gives "" when nothing is loaded. Because append skips empty values, the
        // box can show no text at all.
        append(text, Registry.getName());
        append(text, Registry.getVersion());
        append(text, Registry.getAuthor());
        append(text, Registry.getDescription());
        JOptionPane.showMessageDialog(ControlWindow.getFrame(owner), text.toString(), String.valueOf(getValue(NAME)),
                JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Adds the value and a newline, or nothing when the value is null or empty.
     */
    private static void append(StringBuilder text, String line) {
        if (line != null && !line.isEmpty()) {
            text.append(line).append('\n');
        }
    }

    private static final String label = "dataSet";
}
