package app.ui;

import java.awt.Color;

/** A rule that marks nodes whose name matches a pattern with a color. */
public class ColorRule {

    private final String pattern;
    private final Color color;

    public ColorRule(String pattern, Color color) {
        this.pattern = pattern;
        this.color = color;
    }

    public String getPattern() {
        return pattern;
    }

    public Color getColor() {
        return color;
    }

    public boolean matches(String name) {
        return name != null && name.matches(pattern);
    }
}
