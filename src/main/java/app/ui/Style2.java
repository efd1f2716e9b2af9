/*
 * Mutable font description. The four-argument constructor leaves underline and strike off, the
 * copy constructor copies all six fields, and three shared presets hold size 20 in plain, italic
 * and bold form.
 */
package app.ui;

/**
 * Font settings of a piece of report text: font number, size and the bold/italic/underline/strike flags.
 */
public class Style2 {

    /**
     * The presets are public and mutable; Style builds its fonts with new Style2(DEFAULT), so
     * changing one of its fonts leaves this instance unchanged.
     */
    public static final Style2 DEFAULT = new Style2(0, 20, false, false);
    public static final Style2 EMPHASIS = new Style2(0, 20, false, true);
    public static final Style2 b = new Style2(0, 20, true, false);

    private int fontIndex;
    private int fontSize;
    private boolean bold;
    private boolean italic;
    private boolean underlined;
    private boolean struck;

    public Style2(int fontIndex, int fontSize, boolean bold, boolean italic) {
        this.fontIndex = fontIndex;
        this.fontSize = fontSize;
        this.bold = bold;
        this.italic = italic;
    }

    /**
     * Copies all six fields, including underline and strike, which the four-argument constructor
     * cannot set.
     */
    public Style2(Style2 other) {
        this.fontIndex = other.fontIndex;
        this.fontSize = other.fontSize;
        this.bold = other.bold;
        this.italic = other.italic;
        this.underlined = other.underlined;
        this.struck = other.struck;
    }

    public int getFontIndex() {
        return fontIndex;
    }

    public int getFontSize() {
        return fontSize;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }

    public boolean isStruck() {
        return struck;
    }
}
