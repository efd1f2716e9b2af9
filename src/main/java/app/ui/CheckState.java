package app.ui;

/** Check state of a tree node: selected (Y), not selected (N) or partly selected (H). */
enum CheckState {
    Y,
    N,
    H
}
