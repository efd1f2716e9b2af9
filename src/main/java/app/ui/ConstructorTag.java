package app.ui;

// Marker parameter type for ToggleNodeRenderer's package-private constructor.
class ConstructorTag {

}
