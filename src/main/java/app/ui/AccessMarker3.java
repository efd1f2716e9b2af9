package app.ui;

/**
 * Marker type for the package-private constructor of SelectionToggleListener.
 */
class AccessMarker3 {
    AccessMarker3() {
    }
}
