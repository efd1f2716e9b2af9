package app.ui;

import java.awt.BorderLayout;

import javax.swing.JFrame;

/** The window of a threat report's summary tree (all items), titled with the report's name and view mode. */
class SummaryPanel {
    private final ThreatTreeBuilder builder;
    private final JFrame frame;

    SummaryPanel(ThreatTreeBuilder builder, ViewMode mode, JFrame parent) {
        this.builder = builder;
        String title = builder.getName() + " - " + Messages.localize(mode.name().toLowerCase());
        this.frame = Messages.createFrame(title, parent == null ? null : parent.getGraphicsConfiguration());
        this.frame.getContentPane().add(new TablePanel(builder, mode, Record.NONE), BorderLayout.CENTER);
        this.frame.pack();
        this.frame.setLocationRelativeTo(parent);
    }

    void open() {
        WindowManager.show(builder.getContext(), frame);
    }
}
