package app.ui;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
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
            if (page > 0) {
                return Printable.NO_SUCH_PAGE;
            }
            Graphics2D g = (Graphics2D) graphics;
            g.translate(format.getImageableX(), format.getImageableY());
            double scale = Math.min(1.0, format.getImageableWidth() / Math.max(1, tree.getWidth()));
            g.scale(scale, scale);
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
