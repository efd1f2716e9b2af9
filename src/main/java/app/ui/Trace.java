/*
 * Records, for one rated asset, the reports visited, each once and in first-visit order, plus a
 * list of checkpoint labels, and prints both as text. Creating a Trace makes it the calling
 * thread's current trace. Static mark() then adds labels to the trace created last on that thread,
 * and does nothing when the thread has none.
 */
package app.ui;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Diagnostic record of the reports visited while rating one asset, and of the checkpoints passed meanwhile.
 */
class Trace {

    private static final ThreadLocal<Trace> current = new ThreadLocal<>();

    private final Asset asset;
    private final Set<Report> reports = new LinkedHashSet<>();
    private final List<String> marks = new ArrayList<>();

    Trace(Asset asset) {
        this.asset = asset;
        // Nothing here clears the ThreadLocal; the trace stays current until another Trace is
        // created on the same thread.
        current.set(this);
    }

    void record(Report report) {
        if (report != null) {
            reports.add(report);
        }
    }

    /**
     * Returns the first recorded report, in visit order, whose names contain the given name, or
     * null.
     */
    Report lookup(String name) {
        for (Report report : reports) {
            if (report.getNames().contains(name)) {
                return report;
            }
        }
        return null;
    }

    void beginPilar() {
        marks.add(String.valueOf(Standard.PILAR));
    }

    void beginNist() {
        marks.add(String.valueOf(Standard.NIST));
    }

    static void mark(String label) {
        Trace trace = current.get();
        if (trace != null) {
            trace.marks.add(label);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Output is "Trace" plus the asset name (or "-"), then one indented line per report name,
        // then one "@label" line per mark.
        sb.append("Trace ").append(asset == null ? "-" : asset.getName());
        for (Report report : reports) {
            sb.append("\n  ").append(report.getName());
        }
        for (String label : marks) {
            sb.append("\n  @").append(label);
        }
        return sb.toString();
    }
}
