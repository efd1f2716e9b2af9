package app.ui;

/**
 * Access of a profile to an element: allowed (YES), denied (NO), or mixed among the element's children (Dots).
 */
public enum AccessLevel {
    YES,
    NO,
    Dots;

    public String getLabel() {
        switch (this) {
            case YES:
                return "+";
            case NO:
                return "-";
            default:
                return "...";
        }
    }

    public String getText() {
        return getLabel();
    }

    public String label() {
        return getLabel();
    }
}
