package app.ui;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * How rating values are shown: maturity, maturity with average, percentage or compliance.
 */
public enum FilterSpec {
    MATURITY,
    MATURITY_A,
    PERCENT,
    COMPLIANCE;

    private static final List<FilterSpec> ALL = Collections.unmodifiableList(Arrays.asList(values()));

    public static List<FilterSpec> all() {
        return ALL;
    }
}
