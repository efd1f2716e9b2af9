package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.AbstractButton;

/**
 * Lets the user choose the layer a report uses (the options dialog's button); the chosen layer becomes the
 * selected one of the project's layer list and the button shows it.
 */
class CasPickerAction implements ActionListener {
    final OptionsPanel dialog;

    private CasPickerAction(OptionsPanel dialog) {
        this.dialog = dialog;
    }

    // Access constructor; the marker argument is unused.
    CasPickerAction(OptionsPanel dialog, Object marker) {
        this(dialog);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        AppContext context = OptionsPanel.settingsOf(dialog);
        SelectionTreePanel2 panel = new SelectionTreePanel2(context);
        ScrollDialog picker = new ScrollDialog(Messages.get("layer"), panel, dialog.getGraphicsConfiguration());
        if (picker.showDialog() != 0 || panel.getSelection() == null) {
            return;
        }
        context.getMenuBuilder().selectItem(panel.getSelection());
        if (e.getSource() instanceof AbstractButton) {
            ((AbstractButton) e.getSource()).setText(panel.getSelection().toString());
        }
    }
}
