package app.ui;

/** What the cells of the rating tables are filled with. */
public enum FillContext {
    COMPLIANCE,
    MATURITY;

    public static FillContext[] all() {
        return values();
    }
}
