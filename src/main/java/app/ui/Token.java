/*
 * Immutable token produced by Lexer, carrying an int type code, its text and the line it starts
 * on. The codes fall into bands: 0–2 for content, 10–15 for openers, 20–23 for closers, 30 for
 * equals, 40 for other, and 99 for end of input.
 */
package app.ui;

/** A token read by {@link Lexer}: its type code, its text and the line it starts on. */
public class Token {
    public static final int TEXT = 0;
    public static final int NAME = 1;
    public static final int VALUE = 2;
    public static final int TAG_OPEN = 10;
    public static final int DECLARATION = 11;
    public static final int COMMENT = 12;
    public static final int PROLOG = 14;
    public static final int END_TAG_OPEN = 15;
    public static final int TAG_CLOSE = 20;
    public static final int PROLOG_CLOSE = 22;
    public static final int EMPTY_TAG_CLOSE = 23;
    public static final int EQUALS = 30;
    public static final int OTHER = 40;
    public static final int EOF = 99;

    private final int type;
    private final String text;
    private final int line;

    public Token(int type, String text, int line) {
        this.type = type;
        this.text = text;
        this.line = line;
    }

    public int type() {
        return type;
    }

    public String getText() {
        return text;
    }

    public int getLine() {
        return line;
    }

    @Override
    public String toString() {
        // toString returns the raw text, which is null for a token built with null text.
        return text;
    }
}
