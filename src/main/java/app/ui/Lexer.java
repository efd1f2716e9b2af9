/*
 * Lexes configuration text held as one String with a read position and a line counter. Callers
 * pick the reading method by context: next between tags, nextToken inside a tag, nextValue after
 * '=', and skipValue inside a comment. Tokens given to pushBack are returned first by any of
 * these, the last one pushed coming out first. Stream input keeps its raw bytes, so that
 * setEncoding can decode the unread part again once a prolog names an encoding; text and values go
 * through decode for character references.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

/** Splits XML-style configuration text into {@link Token}s: text between tags, and the parts of tags. */
public class Lexer {
    private final String sourceName;
    /**
     * Raw stream bytes; null for text input, in which case setEncoding only records the charset.
     */
    private final byte[] bytes;
    private String text;
    /**
     * Index in text of the next unread char; line counts the '\n' chars passed by advance,
     * starting at 1.
     */
    private int pos;
    private int line = 1;
    private Charset charset;
    /**
     * Used as a stack: the last token pushed back is returned first.
     */
    private final Deque<Token> pushedBack = new ArrayDeque<>();

    public Lexer(String text, String sourceName) {
        this.sourceName = sourceName;
        this.bytes = null;
        this.text = text;
        this.charset = StandardCharsets.UTF_8;
    }

    /** Reads the whole stream; it is decoded as UTF-8 until the prolog declares another encoding. */
    public Lexer(InputStream in, String sourceName) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // With a non-empty buffer, InputStream.read returns at least one byte or -1, so the loop
        // stops at end of stream.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        this.sourceName = sourceName;
        this.bytes = out.toByteArray();
        this.charset = StandardCharsets.UTF_8;
        // The whole input is first decoded as UTF-8; setEncoding may later replace the part not
        // yet read.
        this.text = new String(bytes, charset);
        if (text.startsWith("\uFEFF")) {
            // A leading byte order mark is skipped by starting at 1, so it never shows up in a
            // token.
            pos = 1;
        }
    }

    public String getSourceName() {
        return sourceName;
    }

    public Charset getEncoding() {
        return charset;
    }

    /** Decodes the rest of the input with the named encoding; unknown names are ignored. */
    public void setEncoding(String name) {
        Charset declared;
        try {
            // Charset.forName throws unchecked exceptions for illegal or unsupported names, and a
            // null name fails at trim inside the try, so all these keep the current charset.
            declared = Charset.forName(name.trim());
        } catch (RuntimeException e) {
            return;
        }
        // With the same charset, or with text input that has no bytes, only the recorded encoding
        // changes and nothing is decoded again.
        if (declared.equals(charset) || bytes == null) {
            charset = declared;
            return;
        }
        // Decoding again is done only when everything read so far is ASCII: each such char is one
        // UTF-8 byte, so pos is also the byte offset of the rest; any char above 0x7f keeps the
        // current charset.
        for (int i = 0; i < pos; i++) {
            if (text.charAt(i) > 0x7f) {
                return;
            }
        }
        charset = declared;
        // The part already read stays as it is; only the rest is decoded with the new charset.
        text = text.substring(0, pos) + new String(bytes, pos, bytes.length - pos, declared);
    }

    public void pushBack(Token token) {
        pushedBack.push(token);
    }

    /** The next token between tags: non-blank text, or the start of a tag, comment, declaration or prolog. */
    public Token next() {
        // Pushed-back tokens come first, whichever method pushed them.
        if (!pushedBack.isEmpty()) {
            return pushedBack.pop();
        }
        // Loops past all-blank runs between tags; each pass returns end of input, markup or
        // non-blank text.
        for (;;) {
            if (pos >= text.length()) {
                return new Token(Token.EOF, "", line);
            }
            if (text.charAt(pos) == '<') {
                return markup();
            }
            int start = pos;
            int startLine = line;
            while (pos < text.length() && text.charAt(pos) != '<') {
                advance();
            }
            String raw = text.substring(start, pos);
            if (!raw.trim().isEmpty()) {
                // The text keeps its surrounding blanks and the line it started on; only runs that
                // are all blank are dropped.
                return new Token(Token.TEXT, decode(raw), startLine);
            }
        }
    }

    /** The next token inside a tag: a name, '=', a quoted value, or a tag end. */
    public Token nextToken() {
        if (!pushedBack.isEmpty()) {
            return pushedBack.pop();
        }
        skipSpace();
        if (pos >= text.length()) {
            return new Token(Token.EOF, "", line);
        }
        char c = text.charAt(pos);
        if (c == '<') {
            return markup();
        }
        if (c == '"' || c == '\'') {
            return quoted();
        }
        // A name starts with a letter, '_' or ':' and may go on with digits, '-' and '.', so
        // "xml:lang" and "a-1.b" are single NAME tokens.
        if (isNameStart(c)) {
            int start = pos;
            while (pos < text.length() && isNamePart(text.charAt(pos))) {
                advance();
            }
            return new Token(Token.NAME, text.substring(start, pos), line);
        }
        // "/>" and "?>" are tested before single chars; any char not matched here becomes a
        // one-char OTHER token.
        if (text.startsWith("/>", pos)) {
            return symbol(Token.EMPTY_TAG_CLOSE, 2);
        }
        if (text.startsWith("?>", pos)) {
            return symbol(Token.PROLOG_CLOSE, 2);
        }
        if (c == '>') {
            return symbol(Token.TAG_CLOSE, 1);
        }
        if (c == '=') {
            return symbol(Token.EQUALS, 1);
        }
        return symbol(Token.OTHER, 1);
    }

    /** The value after '=': quoted, or else the run of characters up to a blank or the tag end. */
    public Token nextValue() {
        if (!pushedBack.isEmpty()) {
            return pushedBack.pop();
        }
        skipSpace();
        if (pos < text.length() && (text.charAt(pos) == '"' || text.charAt(pos) == '\'')) {
            return quoted();
        }
        int start = pos;
        while (pos < text.length()) {
            char c = text.charAt(pos);
            // An unquoted value stops at whitespace, '<', '>' or "/>", so in a=b/> the value is b.
            if (Character.isWhitespace(c) || c == '>' || c == '<' || text.startsWith("/>", pos)) {
                break;
            }
            advance();
        }
        // With no value chars, as in "a=>", this falls back to nextToken, which then returns the
        // tag end.
        if (start == pos) {
            return nextToken();
        }
        return new Token(Token.VALUE, decode(text.substring(start, pos)), line);
    }

    /** Skips the rest of a comment, through its closing "-->". */
    public void skipValue() {
        // With no closing "-->" the rest of the input is skipped.
        int end = text.indexOf("-->", pos);
        int stop = end < 0 ? text.length() : end + 3;
        // Advancing char by char keeps the line count right across comments that span lines.
        while (pos < stop) {
            advance();
        }
    }

    private Token markup() {
        // Longer prefixes are tested first: "<!--" before "<!", and every two-char form before the
        // plain '<'.
        if (text.startsWith("<!--", pos)) {
            return symbol(Token.COMMENT, 4);
        }
        if (text.startsWith("</", pos)) {
            return symbol(Token.END_TAG_OPEN, 2);
        }
        if (text.startsWith("<!", pos)) {
            return symbol(Token.DECLARATION, 2);
        }
        if (text.startsWith("<?", pos)) {
            return symbol(Token.PROLOG, 2);
        }
        return symbol(Token.TAG_OPEN, 1);
    }

    private Token symbol(int type, int length) {
        // The token carries the line where it starts.
        int startLine = line;
        // Callers pass only lengths already matched by startsWith or by a char read at pos, so the
        // substring stays in range.
        String s = text.substring(pos, pos + length);
        for (int i = 0; i < length; i++) {
            advance();
        }
        return new Token(type, s, startLine);
    }

    private Token quoted() {
        int startLine = line;
        // Either quote char opens a value and only the same char closes it, so 'say "hi"' gives
        // say "hi".
        char quote = text.charAt(pos);
        advance();
        int start = pos;
        while (pos < text.length() && text.charAt(pos) != quote) {
            advance();
        }
        String value = text.substring(start, pos);
        // An unclosed quote takes the rest of the input as the value without failing.
        if (pos < text.length()) {
            advance();
        }
        return new Token(Token.VALUE, decode(value), startLine);
    }

    private void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            advance();
        }
    }

    private void advance() {
        // Only '\n' counts as a line end; a lone '\r' does not.
        if (text.charAt(pos++) == '\n') {
            line++;
        }
    }

    private static boolean isNameStart(char c) {
        return Character.isLetter(c) || c == '_' || c == ':';
    }

    private static boolean isNamePart(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == ':' || c == '-' || c == '.';
    }

    /** Replaces the predefined and numeric character references; unknown ones are kept as written. */
    static String decode(String s) {
        // Without any '&' the input is returned as it is and no builder is made.
        int amp = s.indexOf('&');
        if (amp < 0) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length());
        int i = 0;
        while (amp >= 0) {
            sb.append(s, i, amp);
            int semi = s.indexOf(';', amp);
            // An '&' with no later ';' ends the scan, and the rest from that '&' on is copied
            // unchanged.
            if (semi < 0) {
                i = amp;
                break;
            }
            String ref = s.substring(amp + 1, semi);
            String replacement = null;
            switch (ref) {
            case "lt":
                replacement = "<";
                break;
            case "gt":
                replacement = ">";
                break;
            case "amp":
                replacement = "&";
                break;
            case "quot":
                replacement = "\"";
                break;
            case "apos":
                replacement = "'";
                break;
            default:
                // "#x41" and "#65" both give "A"; a bad number or a code point out of range throws
                // IllegalArgumentException (NumberFormatException is one) and the reference is
                // kept as written.
                if (ref.startsWith("#")) {
                    try {
                        int code = ref.startsWith("#x") || ref.startsWith("#X")
                                ? Integer.parseInt(ref.substring(2), 16) : Integer.parseInt(ref.substring(1));
                        replacement = new String(Character.toChars(code));
                    } catch (IllegalArgumentException e) {
                        replacement = null;
                    }
                }
            }
            // An unknown reference keeps its '&' and the scan resumes right after it, so in
            // "&x;&amp;" the first part is copied as is and the second still becomes "&".
            if (replacement == null) {
                sb.append('&');
                i = amp + 1;
            } else {
                sb.append(replacement);
                i = semi + 1;
            }
            amp = s.indexOf('&', i);
        }
        // Copies what follows the last replaced or kept reference.
        sb.append(s, i, s.length());
        return sb.toString();
    }
}
