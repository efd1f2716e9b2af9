package app.ui;

/**
 * The kinds of names a {@link ThreatName} stands for.
 */
public enum NameKind {
    THREAT,
    LEVEL,
    USER
}
