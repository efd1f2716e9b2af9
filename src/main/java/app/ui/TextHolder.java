/*
 * Holds one process-wide string in a static field, which is set to empty when the class loads.
 */
package app.ui;

public abstract class TextHolder {
    private static String text;

    static {
        if (getText() == null) {
            setText("");
        }
    }

    public static void setText(String text) {
        TextHolder.text = text;
    }

    public static String getText() {
        return text;
    }
}
