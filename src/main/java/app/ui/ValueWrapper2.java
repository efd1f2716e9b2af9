/*
 * Shows a wrapped Asset as text by delegating to its toString.
 */
package app.ui;

public class ValueWrapper2 {
    private Asset content;
    @Override
    public String toString() {
        return content.toString();
    }
}
