package app.ui;

/**
 * Per-context override of a {@link NodeSource}: an expression replacing the value and a label holding a
 * number that replaces the level. Without them the value and the level are multiplied by the factors.
 */
public class ContextOverride {
    private String expression;
    private String label;
    private double value = 1.0;
    private double scalar = 1.0;

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public boolean hasExpression() {
        return expression != null && !expression.isEmpty();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean hasLabel() {
        return label != null && !label.isEmpty();
    }

    public double getValue() {
        return value;
    }

    public double getScalar() {
        return scalar;
    }
}
