/*
 * Prints a single component as one page: the list window's menu action passes its current item
 * panel, and printPage is shared with other windows. The printable is called per page index,
 * answers only page 0, and scales the component down, never up, to the imageable area.
 */
package app.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.AbstractAction;

/** File menu item of a list window: prints the current item's panel on one page, scaled to fit. */
class PrintItem extends AbstractAction {
    final ListOwner owner;

    PrintItem(ListOwner owner) {
        this.owner = owner;
        Messages.setupAction(this, "print");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ItemPanel panel = owner.currentPanel();
        if (panel == null) {
            return;
        }
        printPage(panel, ListOwner.getFrame(owner), String.valueOf(getValue(NAME)));
    }

    /** Prints the component on one page, scaled down to fit; errors are shown over the parent. */
    static void printPage(Component panel, Component parent, String title) {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(new Printable() {
            @Override
            public int print(Graphics g, PageFormat format, int page) {
                if (page > 0) {
                    return NO_SUCH_PAGE;
                }
                Graphics2D g2 = (Graphics2D) g;
                // Moves the origin to the printable area so the margin is not drawn over.
                g2.translate(format.getImageableX(), format.getImageableY());
                // Example: a 1000 by 500 panel on a 500 by 700 area gives min(1, 0.5, 1.4) = 0.5;
                // Math.max(1, ...) keeps a zero-sized panel from dividing by zero.
                double scale = Math.min(1.0, Math.min(format.getImageableWidth() / Math.max(1, panel.getWidth()),
                        format.getImageableHeight() / Math.max(1, panel.getHeight())));
                g2.scale(scale, scale);
                panel.printAll(g2);
                return PAGE_EXISTS;
            }
        });
        try {
            if (job.printDialog()) {
                job.print();
            }
        } catch (PrinterException ex) {
            MessageDialogs.showError(parent, title, ex);
        }
    }
}
