package app.ui;

/**
 * Private constructor marker for ChartElement.
 */
class ConstructorMarker3 {}
