package app.ui;

import java.awt.Color;

/** Fill colors of the nodes of a node graph view: the selected node and the nodes related to it. */
final class ColorScheme {

    /** A node with no relation to the selected one, and every node while none is selected. */
    static final Color FALLBACK = HighlightColors.DEFAULT;
    static final Color defaultColor = FALLBACK;

    /** The selected node, and nodes shown on their own. */
    static final Color NORMAL = HighlightColors.SELECTED;

    static final Color PARENT = HighlightColors.PARENT;
    static final Color CHILD = HighlightColors.CHILD;
    static final Color ANCESTOR = HighlightColors.GRANDPARENT;
    static final Color DESCENDANT = HighlightColors.GRANDCHILD;

    private ColorScheme() {
    }
}
