package app.ui;

/**
 * Standards an item can belong to.
 */
public enum Standard {
    PILAR,
    NIST
}
