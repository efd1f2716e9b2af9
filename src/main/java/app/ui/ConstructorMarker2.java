package app.ui;

/**
 * Marker parameter type for the package-private constructor of
 * {@link PickerSelectionListener}.
 */
class ConstructorMarker2 {
}
