package app.ui;

/** Marker type of the AppLogger actions' access constructors (always passed null). */
class AppLoggerAccess {}
