package app.ui;

/** The three scores of a {@link SettingsData}: base, base with threat, and base with threat and environment. */
public class Totals {
    public final double first;
    public final double second;
    public final double third;

    public Totals(double first, double second, double third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
