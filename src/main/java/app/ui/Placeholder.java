/*
 * Empty package-private class with only a no-argument constructor.
 */
package app.ui;

class Placeholder {
    Placeholder() {
    }
}
