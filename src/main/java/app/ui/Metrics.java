package app.ui;

/** The computed figures of a {@link FormState}: its value and the two part values it is made of. */
public class Metrics {
    public final double value;
    public final double width;
    public final double height;

    public Metrics(double value, double width, double height) {
        this.value = value;
        this.width = width;
        this.height = height;
    }
}
