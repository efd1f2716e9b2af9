/*
 * Mutable paragraph style holding indents, spacing, an alignment letter and a Style2 font, with
 * twelve shared preset instances. Presets come from the private constructor, which leaves right
 * indent and line spacing at 0. The copy constructor copies every field and gives the copy its own
 * Style2, so changing a copy's font leaves the preset it came from unchanged. Two accessor pairs
 * use other names for the same fields: margin is the first indent and indent is the left indent.
 */
package app.ui;

/**
 * Paragraph style of report output: indents, spacing, alignment ('l', 'c', 'r') and font.
 * Writers copy a style (new Style(current)) before changing it.
 */
public class Style {

    /**
     * Each preset gets a Style2 of its own, built new or copied, so no preset shares a font object
     * with Style2.DEFAULT or with another preset.
     */
    public static final Style DEFAULT = new Style(0, 0, 0, 0, 'l', new Style2(Style2.DEFAULT));
    public static final Style PLAIN = new Style(0, 0, 0, 0, 'l', new Style2(Style2.DEFAULT));
    public static final Style BODY = new Style(0, 0, 0, 0, 'l', new Style2(Style2.DEFAULT));
    /**
     * BLOCK differs from BODY only by a left indent of 567.
     */
    public static final Style BLOCK = new Style(0, 567, 0, 0, 'l', new Style2(Style2.DEFAULT));
    /**
     * HEADER adds 120 of space before and 60 after, with a bold font of size 24.
     */
    public static final Style HEADER = new Style(0, 0, 120, 60, 'l', new Style2(0, 24, true, false));
    public static final Style ROW = new Style(0, 0, 0, 0, 'l', new Style2(Style2.DEFAULT));
    public static final Style CELL = new Style(0, 0, 0, 0, 'l', new Style2(Style2.DEFAULT));
    /**
     * VALUE is right-aligned; STATUS uses the italic EMPHASIS font; LINK and LINK_START are
     * underlined while LINK_END is not.
     */
    public static final Style VALUE = new Style(0, 0, 0, 0, 'r', new Style2(Style2.DEFAULT));
    public static final Style STATUS = new Style(0, 0, 0, 0, 'l', new Style2(Style2.EMPHASIS));
    public static final Style LINK = new Style(0, 0, 0, 0, 'l', underlined());
    public static final Style LINK_START = new Style(0, 0, 0, 0, 'l', underlined());
    public static final Style LINK_END = new Style(0, 0, 0, 0, 'l', new Style2(Style2.DEFAULT));

    private int firstIndent;
    private int leftIndent;
    private int rightIndent;
    private int spaceBefore;
    private int spaceAfter;
    private int lineSpacing;
    private char alignment;
    /**
     * The reference is final but the Style2 behind it is mutable, and getFont() and getFlags()
     * both return this same object, so a change made through either one alters this style.
     */
    private final Style2 font;

    private Style(int firstIndent, int leftIndent, int spaceBefore, int spaceAfter, char alignment, Style2 font) {
        this.firstIndent = firstIndent;
        this.leftIndent = leftIndent;
        this.spaceBefore = spaceBefore;
        this.spaceAfter = spaceAfter;
        this.alignment = alignment;
        this.font = font;
    }

    public Style(Style other) {
        this.firstIndent = other.firstIndent;
        this.leftIndent = other.leftIndent;
        this.rightIndent = other.rightIndent;
        this.spaceBefore = other.spaceBefore;
        this.spaceAfter = other.spaceAfter;
        this.lineSpacing = other.lineSpacing;
        this.alignment = other.alignment;
        this.font = new Style2(other.font);
    }

    private static Style2 underlined() {
        Style2 f = new Style2(Style2.DEFAULT);
        f.setUnderlined(true);
        return f;
    }

    public int getFirstIndent() {
        return firstIndent;
    }

    public void setFirstIndent(int firstIndent) {
        this.firstIndent = firstIndent;
    }

    public int getLeftIndent() {
        return leftIndent;
    }

    public void setLeftIndent(int leftIndent) {
        this.leftIndent = leftIndent;
    }

    /** First-line indent, as the HTML writer names it. */
    public int getMargin() {
        return firstIndent;
    }

    public void setMargin(int margin) {
        this.firstIndent = margin;
    }

    /** Left indent, as the HTML writer names it. */
    public void setIndent(int indent) {
        this.leftIndent = indent;
    }

    public int getIndent() {
        return leftIndent;
    }

    public int getRightIndent() {
        return rightIndent;
    }

    public int getSpaceBefore() {
        return spaceBefore;
    }

    public int getSpaceAfter() {
        return spaceAfter;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public char getAlignment() {
        return alignment;
    }

    /** Sets the alignment from a letter L/C/R (either case). */
    public void setAlignment(char ch) {
        // Lowercases so 'L', 'C' and 'R' match the stored letters 'l', 'c' and 'r'; any other
        // character is stored lowercased without a check.
        this.alignment = Character.toLowerCase(ch);
    }

    public Style2 getFont() {
        return font;
    }

    public Style2 getFlags() {
        return font;
    }
}
