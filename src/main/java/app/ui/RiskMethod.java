package app.ui;

/**
 * How the risk of an {@link Asset} is analysed: by the MAGERIT method, or by the alternative method X.
 */
public enum RiskMethod {
    MAGERIT,
    X
}
