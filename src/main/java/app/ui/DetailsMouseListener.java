/*
 * Right-clicking the text shows a one-item popup that exports the report. A press first stores the
 * event on the report through NodeStatisticsReport.setLastMouseEvent. Both press and release are
 * then checked, because platforms differ in which of the two is the popup trigger. The export item
 * later reads that stored event back to find the screen to write for.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

/** Popup on the statistics dialog's text: saves the report as an HTML file. */
class DetailsMouseListener extends MouseAdapter {

    private final NodeStatisticsReport report;

    DetailsMouseListener(NodeStatisticsReport report) {
        this.report = report;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        NodeStatisticsReport.setLastMouseEvent(report, e);
        showPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    private void showPopup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        JPopupMenu menu = new JPopupMenu();
        menu.add(new AbstractAction(Messages.text("export")) {
            @Override
            public void actionPerformed(ActionEvent event) {
                // This is the press stored by mousePressed, not the event that opened the menu;
                // its component supplies the graphics configuration.
                MouseEvent last = NodeStatisticsReport.getLastMouseEvent(report);
                NodeStatisticsReport.writeReportFor(report, last.getComponent().getGraphicsConfiguration());
            }
        });
        menu.show(e.getComponent(), e.getX(), e.getY());
    }
}
