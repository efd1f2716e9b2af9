package app.ui;

public class ValueWrapper {
    public Node3 value;

    @Override
    public String toString() {
        return value.toString();
    }
}
