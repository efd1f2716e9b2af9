/*
 * Holds the shared steps of a document report. Options are confirmed in a dialog, a target file is
 * chosen and opened as UTF-8, and an HTML writer is wrapped around it. Subclasses then write the
 * title, intro and sections through out and call finish to flush. chooseOptions records model and
 * panel, and writeIntro reads panel, so options should be chosen before the intro is written.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.Map;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/** Base of the document reports: asks the options, opens the file and holds the writer the report goes to. */
public abstract class ReportBase {
    /**
     * One static array of eight ints shared by every report; getIntFlags hands out this same
     * array, so writes through it are seen everywhere.
     */
    private static final int[] FLAGS = new int[8];

    protected final AppContext context;
    protected final String owner;
    protected QueryRequest model;
    protected OptionsPanel panel;
    protected ReportWriter2 out;
    protected ReportSection section;
    protected Style helper = Style.DEFAULT;
    protected final StringBuilder buffer = new StringBuilder();
    protected int level = 1;

    protected ReportBase(AppContext context, String title) {
        this.context = context;
        this.owner = title;
    }

    public static int[] getIntFlags() {
        return FLAGS;
    }

    /**
     * Shows the pane in a modal OK/Cancel dialog and returns true only when OK was pressed;
     * closing the window counts as not confirmed.
     */
    public static boolean confirm(JScrollPane pane, GraphicsConfiguration config) {
        JOptionPane optionPane = new JOptionPane(pane, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = optionPane.createDialog(null, "");
        if (config != null) {
            Rectangle bounds = config.getBounds();
            // Centres the dialog on the screen's bounds: for a screen at x 0 and width 1920 and a
            // dialog 400 wide, x becomes 0 + (1920 - 400) / 2 = 760.
            dialog.setLocation(bounds.x + (bounds.width - dialog.getWidth()) / 2,
                    bounds.y + (bounds.height - dialog.getHeight()) / 2);
        }
        dialog.setVisible(true);
        dialog.dispose();
        return Integer.valueOf(JOptionPane.OK_OPTION).equals(optionPane.getValue());
    }

    public static void writeMap(ReportWriter2 out, String title, Map<String, Object> values) {
        // A null or empty map writes nothing at all, not even the heading.
        if (values == null || values.isEmpty()) {
            return;
        }
        // Each entry becomes one "key: value" text line inside a level 3 item.
        out.beginItem(3, title);
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            out.addText(entry.getKey() + ": " + entry.getValue());
        }
        out.endItem(3, title);
    }

    protected boolean isStopped() {
        // True when there is no context or it has no nodes, meaning there is nothing to report.
        return context == null || context.getNodes().isEmpty();
    }

    protected OptionsPanel chooseOptions(EnumSet<ReportOption> options, GraphicsConfiguration config) {
        return chooseOptions(options, null, config);
    }

    protected OptionsPanel chooseOptions(EnumSet<ReportOption> options, Report report, GraphicsConfiguration config) {
        // The model is replaced even when the dialog is cancelled, while panel keeps its previous
        // value in that case.
        model = new QueryRequest(context, options);
        OptionsPanel candidate = new OptionsPanel(context, model, report);
        if (!confirm(new JScrollPane(candidate), config)) {
            return null;
        }
        panel = candidate;
        return candidate;
    }

    protected PrintWriter openWriter(OptionsPanel options, GraphicsConfiguration config) throws IOException {
        // The suggested file name is the report title plus ".html"; null means the user chose no
        // file.
        File file = context.getLaunchSelector().chooseFile(context, owner + ".html", config);
        if (file == null) {
            return null;
        }
        return new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));
    }

    /**
     * Passes a null writer through as null, so a cancelled file choice needs only one null check
     * later.
     */
    protected ReportWriter2 createWriter(OptionsPanel options, PrintWriter writer) {
        if (writer == null) {
            return null;
        }
        return new HtmlWriter(writer);
    }

    /**
     * Writes the title text and then opens the level 1 item with the same text.
     */
    protected void writeTitle() {
        out.writeText(owner);
        out.beginItem(1, owner);
    }

    protected void writeIntro() {
        out.addText(context.toString());
        // The date line appears only after options were confirmed through chooseOptions.
        if (panel != null) {
            out.addText(panel.getDate());
        }
        out.flushNode();
    }

    protected void writeSectionHeader(int depth) {
        // Records the depth both here and in the writer before the group is opened.
        level = depth;
        out.setLevel(depth);
        out.beginGroup(depth);
    }

    protected void finish() {
        // Safe to call even if no writer was ever created.
        if (out != null) {
            out.flushAll();
        }
    }
}
