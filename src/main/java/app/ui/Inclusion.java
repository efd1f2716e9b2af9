package app.ui;

/**
 * Yes/no choice read from a report configuration; a set of them selects which kinds of elements are listed.
 */
public enum Inclusion {
    YES,
    NO
}
