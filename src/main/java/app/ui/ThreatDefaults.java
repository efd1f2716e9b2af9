package app.ui;

import java.util.Set;
import java.util.TreeSet;

/** The threat the impact checks fall back to, and the reports a threat reaches. */
class ThreatDefaults {
    static final ThreatName defaultThreat = ThreatName.canonicalThreat();

    private ThreatDefaults() {
    }

    /** Names of the registered reports with a key group that the given threat covers. */
    static Set<String> expand(ThreatName threat) {
        Set<String> names = new TreeSet<>();
        for (Report report : Report.getAll()) {
            for (ThreatName group : report.getKeyGroups()) {
                if (group != null && threat.covers(group)) {
                    names.addAll(report.getNames());
                    break;
                }
            }
        }
        return names;
    }
}
