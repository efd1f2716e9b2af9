package app.ui;

/**
 * Progress state of a {@link Record2}.
 */
public enum Category {
    Planned,
    Ongoing,
    Suspended,
    Done,
    Unknown
}
