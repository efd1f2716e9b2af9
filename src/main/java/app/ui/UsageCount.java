package app.ui;

/** How often a node is referenced: directly by a body, and through a parent node. */
class UsageCount {
    int direct;
    int nested;
}
