package app.ui;

/** How a layered graph view arranges its nodes. */
enum LayoutKind {
    LAYERS,
    VERT,
    CIRCLE
}
