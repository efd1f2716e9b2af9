/*
 * Prints the main window's tree at full width across as many pages as its height needs, after the
 * print dialog; a failed print is reported with the window title.
 */
package app.ui;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

import javax.swing.AbstractAction;

class PrintPreviewAction extends AbstractAction {
    final MainWindow2 owner;

    PrintPreviewAction(MainWindow2 owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final SelectableTree2 tree = MainWindow2.getTree(owner);
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable((graphics, format, page) -> {
            double scale = Math.min(1.0, format.getImageableWidth() / Math.max(1, tree.getWidth()));
            double pageHeight = format.getImageableHeight() / scale;
            // Example: a 468-wide area and a 936-wide tree give scale 0.5, so a 648-high area
            // holds 1296 tree pixels; a 3000-high tree prints pages 0 to 2, and page 3 stops.
            if (page * pageHeight >= Math.max(1, tree.getHeight())) {
                return Printable.NO_SUCH_PAGE;
            }
            Graphics2D g = (Graphics2D) graphics;
            g.translate(format.getImageableX(), format.getImageableY());
            g.scale(scale, scale);
            g.clip(new Rectangle2D.Double(0, 0, format.getImageableWidth() / scale, pageHeight));
            // Shifts the tree up so this page's slice falls inside the clip.
            g.translate(0, -page * pageHeight);
            tree.printAll(g);
            return Printable.PAGE_EXISTS;
        });
        if (!job.printDialog()) {
            return;
        }
        try {
            job.print();
        } catch (Exception ex) {
            MessageDialogs.showError(MainWindow2.getTitle(owner), ex);
        }
    }

    private static final String label = "print";
}
