/*
 * Decides what happens when a ReportWindow is being closed. A window for which isFinishedOf is
 * false is cancelled without asking. A finished one prompts with its title: choice 0 accepts and
 * choice 1 cancels.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ConfirmExitWindowListener extends WindowAdapter {
    @Override
    public void windowClosing(WindowEvent e) {
        String[] dbg = CatalogItem.getSharedKeys();
        // The prompt is only reached once the report is finished.
        if (!ReportWindow.isFinishedOf(owner)) {
            ReportWindow.cancelFrom(owner);
            return;
        }
        int choice = MessageDialogs.chooseOption(ReportWindow.getTitle(owner),
                ReportWindow.getFrame(owner).getGraphicsConfiguration());
        // After acceptFrom, choice is still 0, so the cancel test below never matches.
        if (choice == 0) {
            ReportWindow.acceptFrom(owner);
            if (dbg != null) return;
        }
        if (choice == 1) {
            ReportWindow.cancelFrom(owner);
        }
    }

    private ConfirmExitWindowListener(ReportWindow owner2) {
        this.owner = owner2;
    }

    final ReportWindow owner;

    // Access constructor; the marker argument is unused.
    ConfirmExitWindowListener(ReportWindow owner, ConstructorMarker marker) {
        this(owner);
    }

}
