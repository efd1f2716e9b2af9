package app.ui;

/**
 * How far a rule covers a cell: not at all, partly, or beyond the part asked for.
 */
public enum CellStatus {
    NONE,
    SOME,
    OVER_SOME
}
