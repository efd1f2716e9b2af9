package app.ui;

import java.awt.Color;

/**
 * The result of comparing a level with its aim, with the colour it is shown in. The comparable results are
 * ordered from worst to best, so that the lower/higher of two results is the one with the lower/higher ordinal
 * ({@link StatusOps#lowerOf}, {@link StatusOps#higherOf}).
 */
public enum ColorMarker {
    FAR_BELOW(new Color(230, 40, 40)),
    BELOW(new Color(255, 160, 0)),
    EQUALS(new Color(60, 180, 75)),
    ABOVE(new Color(0, 150, 255)),
    IGNORED(new Color(160, 160, 160)),
    NA(new Color(210, 210, 210)),
    NONE(Color.WHITE);

    public final Color color;

    ColorMarker(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return this.color;
    }
}
