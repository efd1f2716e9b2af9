package app.ui;

/**
 * Where the row of a {@link StationPlacement} is placed relative to the row it was found from.
 */
public enum Placement {
    HERE,
    PLANE_BELOW,
    PHASE_BEFORE
}
