package app.ui;

/**
 * Marker type for the access constructor of SelectionMouseAdapter
 */
class MouseAdapterTag {}
