/*
 * Holds no state; its constructor does nothing.
 */
package app.ui;

class Marker {
    
    Marker() {
    }
}
