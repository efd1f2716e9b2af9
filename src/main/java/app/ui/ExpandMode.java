package app.ui;

/** How far a tree (or a tree report) is expanded. */
public enum ExpandMode {
    ALL,
    BELOW_LX,
    BELOW_TARGET
}
