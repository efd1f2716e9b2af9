/*
 * A Mode2 with the given code that shows as blank text.
 */
package app.ui;

final class EmptyItem extends Mode2 {
    EmptyItem(final int c) {
        super(c);
    }

    @Override
    public String toString() {
        return "";
    }
}
