package app.ui;

// Marker type for the package-private constructors of the tree listeners.
class AccessMarker2 {
}
