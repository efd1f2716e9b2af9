package app.ui;

/** Marker type of access constructors (always passed null). */
class OptionsPanelAccess {}
