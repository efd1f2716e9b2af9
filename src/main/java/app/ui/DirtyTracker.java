package app.ui;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps, for one project, which reports are switched on and which standards are in use.
 * A report that was never switched either way counts as switched on.
 */
public class DirtyTracker {

    private final Map<String, Boolean> reports = new HashMap<>();
    private final EnumSet<Standard> standards = EnumSet.allOf(Standard.class);

    public static DirtyTracker newInstance() {
        return new DirtyTracker();
    }

    // ----- reports -----

    public boolean isTracked(Report report) {
        if (report == null) {
            return false;
        }
        Boolean state = reports.get(report.getName());
        return state == null || state.booleanValue();
    }

    public void setTracked(Report report, boolean tracked) {
        if (report != null) {
            reports.put(report.getName(), Boolean.valueOf(tracked));
        }
    }

    public boolean includes(Report report) {
        return isTracked(report);
    }

    public void update(Report report, boolean tracked) {
        setTracked(report, tracked);
    }

    /** 1 switched on, 0 never set (counts as on), -2 switched off or no report. */
    public int stateOf(Report report) {
        if (report == null) {
            return -2;
        }
        Boolean state = reports.get(report.getName());
        if (state == null) {
            return 0;
        }
        return state.booleanValue() ? 1 : -2;
    }

    /** Estimate used where a report gives no result of its own: -2 when the report is off. */
    public double score(Report report) {
        return isTracked(report) ? 0.0 : -2.0;
    }

    /** True when the report is on and one of its key groups has the given name (root or full). */
    public boolean isMarked(Report report, String key) {
        if (!isTracked(report) || key == null) {
            return false;
        }
        for (ThreatName group : report.getKeyGroups()) {
            if (key.equals(group.getNormalized()) || key.equals(group.getRoot())) {
                return true;
            }
        }
        return false;
    }

    public boolean isMarkedWith(Report report, String key) {
        return isMarked(report, key);
    }

    public boolean accepts(Report report, String key) {
        return isMarked(report, key);
    }

    public boolean isDirty(Report report, String key) {
        return isMarked(report, key);
    }

    public boolean isPending(String reportName, String key) {
        return isMarked(Report.find(reportName), key);
    }

    // ----- standards -----

    public boolean isEnabled(Standard standard) {
        return standard != null && standards.contains(standard);
    }

    public boolean has(Standard standard) {
        return isEnabled(standard);
    }

    public boolean covers(Standard standard) {
        return isEnabled(standard);
    }

    public boolean hasStandard(Standard standard) {
        return isEnabled(standard);
    }

    // ----- nodes -----

    /** A node belongs to the project when it is in no standard or in one that is in use. */
    public boolean isTracked(Node2 node) {
        if (node == null) {
            return false;
        }
        if (!node.isPilar() && !node.isNist()) {
            return true;
        }
        return (node.isPilar() && isEnabled(Standard.PILAR)) || (node.isNist() && isEnabled(Standard.NIST));
    }

    public boolean tracks(Node2 node) {
        return isTracked(node);
    }

    public boolean matches(Node2 node) {
        return isTracked(node);
    }

    public boolean isDirty(Node2 node) {
        return isTracked(node);
    }
}
