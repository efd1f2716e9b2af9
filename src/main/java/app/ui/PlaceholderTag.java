package app.ui;

/**
 * Marker type for the access constructor of TreeSelectionHandler3
 */
class PlaceholderTag {}
