/*
 * Prints whatever its owner shows, choosing the path by the owner's type in a fixed order: a chart
 * host is itself printed page by page after the print dialog, a MainWindow3 prints its current
 * view's table, a ControlWindow prints its view on one page through PrintItem, and a ProjectWindow
 * prints its table. A SplitPane owner is not printed but brought to the front. Printer errors are
 * shown over the owner instead of propagating.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.AbstractAction;

/** Prints the page of a chart window, a window's table or result view, or brings the main window forward. */
class PrintAction extends AbstractAction {
    final Object owner;

    PrintAction(SplitPane owner) {
        this((Object) owner);
    }

    PrintAction(DisposableHostA owner) {
        this((Object) owner);
    }

    PrintAction(MainWindow3 owner) {
        this((Object) owner);
    }

    PrintAction(ControlWindow owner) {
        this((Object) owner);
    }

    PrintAction(ProjectWindow owner) {
        this((Object) owner);
    }

    /**
     * Every public constructor funnels here, so the owner can only be one of the five accepted
     * types.
     */
    private PrintAction(Object owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner instanceof DisposableHostA) {
            DisposableHostA host = (DisposableHostA) owner;
            PrinterJob job = PrinterJob.getPrinterJob();
            job.setPrintable(host);
            try {
                // A cancelled print dialog returns false and nothing is printed.
                if (job.printDialog()) {
                    job.print();
                }
            } catch (PrinterException ex) {
                MessageDialogs.showException(DisposableHostA.getContext(host), String.valueOf(getValue(NAME)), ex);
            }
            return;
        }
        if (owner instanceof MainWindow3) {
            MainWindow3 window = (MainWindow3) owner;
            BasePanel3 view = window.currentView();
            try {
                // With no current view nothing is printed.
                if (view != null) {
                    // JTable.print opens its own print dialog and fits the table to the page
                    // width.
                    view.getTable().print();
                }
            } catch (PrinterException ex) {
                MessageDialogs.showException(MainWindow3.getFrame(window), String.valueOf(getValue(NAME)), ex);
            }
            return;
        }
        if (owner instanceof ControlWindow) {
            ControlWindow window = (ControlWindow) owner;
            PrintItem.printPage(window.getView(), ControlWindow.getFrame(window), String.valueOf(getValue(NAME)));
            return;
        }
        if (owner instanceof ProjectWindow) {
            ProjectWindow window = (ProjectWindow) owner;
            try {
                ProjectWindow.getTable(window).print();
            } catch (PrinterException ex) {
                MessageDialogs.showException(ProjectWindow.getFrame(window), String.valueOf(getValue(NAME)), ex);
            }
            return;
        }
        if (owner instanceof SplitPane) {
            WindowAction.bringToFront((SplitPane) owner, e);
        }
    }

    private static final String label = "print";
}
