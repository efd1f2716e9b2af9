package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Tool bar button of a list window: asks how the labels are combined and shows the current item's chart. */
class ActionButton extends AbstractAction {
    final ListOwner owner;

    ActionButton(ListOwner owner) {
        this.owner = owner;
        Messages.setupAction(this, "chart");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        AppContext session = ListOwner.getSession(owner);
        JFrame frame = ListOwner.getFrame(owner);
        try {
            ChoiceDialog dialog = new ChoiceDialog(session);
            dialog.showDialog(frame);
            ReportRow row = ListOwner.resolve(owner, dialog);
            if (row != null) {
                new DisposableHostA(session, row, true, frame.getGraphicsConfiguration()).showPaginatedView();
            }
        } catch (Exception ex) {
            MessageDialogs.showError(frame, String.valueOf(getValue(NAME)), ex);
        }
    }
}
