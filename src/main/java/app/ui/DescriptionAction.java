/*
 * Shows the description in a wrapped text area inside an OK/Cancel dialog. On OK in an editable
 * dialog, the trimmed text replaces the description when it differs, and the button colour follows
 * whether any text is left.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Settings frame button: edits the document's description text; the button is highlighted while one is set. */
class DescriptionAction extends AbstractAction {
    final SettingsDialog2 dialog;

    DescriptionAction(SettingsDialog2 dialog) {
        this.dialog = dialog;
        Messages.setupAction(this, "description");
    }

    String getText() {
        return SettingsDialog2.getContext(dialog).getDescription();
    }

    public void actionPerformed(ActionEvent event) {
        AppContext settings = SettingsDialog2.getContext(dialog);
        boolean readOnly = SettingsDialog2.isReadOnly(dialog);
        // A missing description is shown and compared as an empty string.
        String current = getText() == null ? "" : getText();
        JTextArea area = new JTextArea(current, 10, 50);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setEditable(!readOnly);
        int answer = JOptionPane.showConfirmDialog(SettingsDialog2.getFrame(dialog), new JScrollPane(area),
                Messages.get("description"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, Edition.getIcon());
        // In read-only mode the area cannot be edited, and even OK changes nothing.
        if (answer != JOptionPane.OK_OPTION || readOnly) {
            return;
        }
        String text = area.getText().trim();
        if (!text.equals(current)) {
            settings.setDescription(text);
            SettingsDialog2.triggerMarkModified(dialog);
        }
        // Set after every OK, even without a change, so the highlight tracks the current text.
        SettingsDialog2.getActionButton(dialog).setBackground(text.isEmpty()
                ? PropertyDialog.GRAY_BACKGROUND : PropertyDialog.HIGHLIGHT_COLOR);
    }
}
