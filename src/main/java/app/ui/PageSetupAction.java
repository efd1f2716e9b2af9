/*
 * Runs the owner's printDocument. A PrinterException is reported in an error dialog titled with
 * the action's name instead of propagating.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;

import javax.swing.AbstractAction;

/** Prints the page of a chart window after asking for the page format. */
class PageSetupAction extends AbstractAction {
    final DisposableHostA owner;

    PageSetupAction(DisposableHostA owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // Only PrinterException is caught here; any other exception passes on to the caller.
            owner.printDocument();
        } catch (PrinterException ex) {
            MessageDialogs.showException(DisposableHostA.getContext(owner), String.valueOf(getValue(NAME)), ex);
        }
    }

    private static final String label = "pageSetup";
}
