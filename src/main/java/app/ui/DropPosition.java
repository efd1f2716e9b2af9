package app.ui;

/**
 * Where an item is placed relative to a scope: not in it, in it, or below it.
 */
public enum DropPosition {
    NONE,
    HERE,
    BELOW
}
