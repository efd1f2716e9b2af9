package app.ui;

/**
 * Category of a system (none, basic, medium, high) with the maturity level it requires.
 */
public enum Tier {
    VOID(Verdict.ANY),
    BASICA(Verdict.L2),
    MEDIA(Verdict.L3),
    ALTA(Verdict.L4);

    private final Verdict level;

    Tier(Verdict level) {
        this.level = level;
    }

    /** @return the maturity level the category requires */
    public Verdict getLevel() {
        return level;
    }

    /** @return the higher of two categories; null gives the other one */
    public static Tier combine(Tier a, Tier b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        return a.compareTo(b) >= 0 ? a : b;
    }
}
