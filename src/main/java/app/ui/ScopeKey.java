package app.ui;

/**
 * The catalogue a rating is resolved against: PILAR, or the 2022 edition of the ENS.
 */
public enum ScopeKey {
    PILAR,
    ENS_2022;

    /** The key of a report: the one whose name equals the report's name; PILAR otherwise. */
    public static ScopeKey of(Report report) {
        if (report != null) {
            for (ScopeKey key : values()) {
                if (key.name().equalsIgnoreCase(report.getName())) {
                    return key;
                }
            }
        }
        return PILAR;
    }
}
