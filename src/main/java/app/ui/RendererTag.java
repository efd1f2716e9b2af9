package app.ui;

// Marker parameter type for ToggleItemRenderer's package-private constructor.
class RendererTag {

}
