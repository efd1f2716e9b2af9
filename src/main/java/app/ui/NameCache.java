/*
 * Lock-guarded static map from a threat name's text to that name; storing a name whose text
 * already exists replaces the old one.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

/** Cache of parsed threat names, keyed by their displayed text. */
public final class NameCache {

    private static final Map<String, ThreatName> NAMES = new HashMap<>();

    private NameCache() {
    }

    public static synchronized ThreatName find(String value) {
        return value == null ? null : NAMES.get(value.trim());
    }

    public static synchronized void store(ThreatName name) {
        if (name != null) {
            NAMES.put(name.toString(), name);
        }
    }
}
