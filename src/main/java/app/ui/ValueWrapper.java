/*
 * Mutable holder whose toString returns its value's text and throws if value is null.
 */
package app.ui;

public class ValueWrapper {
    public Item2 value;

    @Override
    public String toString() {
        return value.toString();
    }
}
