package app.ui;

import java.awt.Color;

/** Colors that mark a selected object and the objects related to it in graphs, trees and tables. */
final class HighlightColors {

    /** An object with no relation to the selection. */
    static final Color DEFAULT = Color.WHITE;
    static final Color NORMAL = DEFAULT;
    static final Color normal = DEFAULT;

    /** The selected object. */
    static final Color SELECTED = new Color(255, 200, 0);
    static final Color selected = SELECTED;
    static final Color HIGHLIGHT = SELECTED;

    static final Color PARENT = new Color(255, 160, 160);
    static final Color parent = PARENT;
    static final Color CHILD = new Color(160, 200, 255);
    static final Color child = CHILD;
    static final Color GRANDPARENT = new Color(255, 215, 215);
    static final Color ancestor = GRANDPARENT;
    static final Color GRANDCHILD = new Color(215, 230, 255);
    static final Color descendant = GRANDCHILD;

    static final Color CHANGED = new Color(255, 255, 150);
    static final Color INHERITED = new Color(210, 255, 210);
    static final Color DEPENDENT = new Color(230, 210, 255);
    static final Color CONFLICT = new Color(255, 150, 150);

    /** Selection backgrounds of the left and the right tree of a comparison window. */
    static final Color leftSelection = new Color(200, 220, 255);
    static final Color rightSelection = new Color(255, 220, 200);

    private HighlightColors() {
    }
}
