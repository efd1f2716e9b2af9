package app.ui;

/**
 * The two factors collected per context while solving a {@link NodeSource}: the first one dampens the
 * level, the second one is the resilience applied to the base value.
 */
public class ContextFactors {
    private double first;
    private double second;

    public double getFirst() {
        return first;
    }

    public void setFirst(double first) {
        this.first = first;
    }

    public double getSecond() {
        return second;
    }

    public void setSecond(double second) {
        this.second = second;
    }
}
