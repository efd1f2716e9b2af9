/*
 * Declares an empty class with only a no-argument constructor.
 */
package app.ui;

class EmptyMarker {
    EmptyMarker() {
    }
}
