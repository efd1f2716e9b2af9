/*
 * Parses JSON with a hand-written recursive descent over a Reader, looking one character ahead.
 * parseValue dispatches on that character to the object, array, string, number and literal
 * readers. The object reader keeps a stack of member names as the current path. Each finished
 * object is offered to the rules matching that path, and a rule can leave it out of its parent.
 * Errors are IOExceptions that carry the current line number.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Reads JSON text into {@link JsonNode} trees; rules get each object found at their path and may drop it once handled.
 */
public class DocumentParser {
    private final Reader in;
    private final Collection<ParserRule> rules;
    private final List<String> path = new ArrayList<>();
    /**
     * -2 means no character is buffered; -1 cannot serve, because it is the Reader's end-of-input
     * value.
     */
    private int peeked = -2;
    /**
     * Counts the newlines consumed so far, plus one, for error messages.
     */
    private int line = 1;

    private DocumentParser(Reader in, Collection<ParserRule> rules) {
        this.in = in;
        this.rules = rules;
    }

    public static JsonNode parse(File file) throws IOException {
        return parse(file, null);
    }

    public static JsonNode parse(File file, Collection<ParserRule> rules) throws IOException {
        // Reads as UTF-8; the try block closes the file whether parsing succeeds or throws.
        try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return new DocumentParser(reader, rules).parseDocument();
        }
    }

    public static JsonNode parse(String text) throws IOException {
        return new DocumentParser(new StringReader(text), null).parseDocument();
    }

    /** Parses from a reader; read and syntax errors come out as {@link UncheckedIOException}. */
    public static JsonNode parse(Reader reader, Collection<ParserRule> rules) {
        try {
            return new DocumentParser(reader, rules).parseDocument();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private JsonNode parseDocument() throws IOException {
        int c = skipSpace();
        // A leading byte-order mark is skipped once, then whitespace again.
        if (c == '\uFEFF') {
            read();
            c = skipSpace();
        }
        if (c != '{' && c != '[') {
            throw error("expected '{' or '['");
        }
        Object value = parseValue();
        // Input such as "{} x" is rejected rather than silently ignoring the rest.
        if (skipSpace() != -1) {
            throw error("unexpected text after the document");
        }
        // The check above guarantees an object or array, so the cast holds.
        return (JsonNode) value;
    }

    private Object parseValue() throws IOException {
        int c = skipSpace();
        switch (c) {
        case '{':
            return parseObject();
        case '[':
            return parseArray();
        case '"':
            return parseString();
        case 't':
            expectWord("true");
            return Boolean.TRUE;
        case 'f':
            expectWord("false");
            return Boolean.FALSE;
        case 'n':
            expectWord("null");
            // A JSON null becomes a Java null, which the object and array readers store like any
            // other value.
            return null;
        case -1:
            throw error("unexpected end of input");
        default:
            if (c == '-' || (c >= '0' && c <= '9')) {
                return parseNumber();
            }
            throw error("unexpected character '" + (char) c + "'");
        }
    }

    private JsonNode parseObject() throws IOException {
        read();
        JsonNode node = JsonNode.createObject();
        if (skipSpace() == '}') {
            read();
            return node;
        }
        for (;;) {
            if (skipSpace() != '"') {
                throw error("expected a member name");
            }
            String key = parseString();
            if (skipSpace() != ':') {
                throw error("expected ':' after \"" + key + "\"");
            }
            read();
            // The member name is pushed before its value is parsed and popped after, so in
            // {"a":{"b":{}}} the inner object is offered to rules with path ["a","b"].
            path.add(key);
            Object value = parseValue();
            if (keep(value)) {
                node.put(key, value);
            }
            path.remove(path.size() - 1);
            int c = skipSpace();
            // The separator is consumed before being checked; a trailing comma as in {"a":1,}
            // fails on the next pass with "expected a member name".
            read();
            if (c == '}') {
                return node;
            }
            if (c != ',') {
                throw error("expected ',' or '}'");
            }
        }
    }

    private JsonNode parseArray() throws IOException {
        read();
        JsonNode node = JsonNode.createArray();
        if (skipSpace() == ']') {
            read();
            return node;
        }
        for (;;) {
            Object value = parseValue();
            // Array items add nothing to the path, so an object inside an array is offered to
            // rules under the path of the member holding the array.
            if (!(value instanceof JsonNode) || ((JsonNode) value).isArray() || keep(value)) {
                node.addItem(value);
            }
            int c = skipSpace();
            read();
            if (c == ']') {
                return node;
            }
            if (c != ',') {
                throw error("expected ',' or ']'");
            }
        }
    }

    /** Gives an object to the rules matching the current path; false when one of them has consumed it. */
    private boolean keep(Object value) {
        if (rules == null || rules.isEmpty() || !(value instanceof JsonNode) || ((JsonNode) value).isArray()) {
            return true;
        }
        String[] current = path.toArray(new String[0]);
        boolean keep = true;
        // Every matching rule's handler runs, even after an earlier one has consumed the object;
        // any false result drops it.
        for (ParserRule rule : rules) {
            if (rule.matches(current) && !rule.getHandler().handle((JsonNode) value)) {
                keep = false;
            }
        }
        return keep;
    }

    private String parseString() throws IOException {
        read();
        StringBuilder sb = new StringBuilder();
        for (;;) {
            int c = read();
            // A raw newline inside a string is an error; it must be written as \n.
            if (c == -1 || c == '\n') {
                throw error("unterminated string");
            }
            if (c == '"') {
                return sb.toString();
            }
            if (c != '\\') {
                sb.append((char) c);
                continue;
            }
            c = read();
            switch (c) {
            case '"':
            case '\\':
            case '/':
                sb.append((char) c);
                break;
            case 'b':
                sb.append('\b');
                break;
            case 'f':
                sb.append('\f');
                break;
            case 'n':
                sb.append('\n');
                break;
            case 'r':
                sb.append('\r');
                break;
            case 't':
                sb.append('\t');
                break;
            case 'u':
                int code = 0;
                for (int i = 0; i < 4; i++) {
                    int digit = Character.digit(read(), 16);
                    if (digit < 0) {
                        throw error("bad \\u escape");
                    }
                    code = code * 16 + digit;
                }
                sb.append((char) code);
                break;
            default:
                throw error("bad escape");
            }
        }
    }

    private Number parseNumber() throws IOException {
        StringBuilder sb = new StringBuilder();
        boolean decimal = false;
        for (;;) {
            int c = peek();
            // Collects every character in the set -, +, digits, '.', 'e' and 'E'; any of the last
            // three makes the number decimal.
            if (c == '.' || c == 'e' || c == 'E') {
                decimal = true;
            } else if (!(c == '-' || c == '+' || (c >= '0' && c <= '9'))) {
                break;
            }
            sb.append((char) read());
        }
        String text = sb.toString();
        try {
            if (!decimal) {
                long value = Long.parseLong(text);
                // "42" gives an Integer, "3000000000" a Long and "1e3" the Double 1000.0; an
                // integer beyond the long range fails in parseLong and is reported as a bad
                // number.
                if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
                    return Integer.valueOf((int) value);
                }
                return Long.valueOf(value);
            }
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            throw error("bad number " + text);
        }
    }

    private void expectWord(String word) throws IOException {
        for (int i = 0; i < word.length(); i++) {
            // The first letter has only been peeked by parseValue, so the whole word, including
            // that letter, is consumed here.
            if (read() != word.charAt(i)) {
                throw error("expected " + word);
            }
        }
    }

    /**
     * Returns the next non-space character without consuming it; only space, tab, CR and LF count
     * as whitespace.
     */
    private int skipSpace() throws IOException {
        int c = peek();
        while (c == ' ' || c == '\t' || c == '\r' || c == '\n') {
            read();
            c = peek();
        }
        return c;
    }

    private int peek() throws IOException {
        if (peeked == -2) {
            peeked = in.read();
        }
        return peeked;
    }

    private int read() throws IOException {
        int c = peek();
        peeked = -2;
        if (c == '\n') {
            line++;
        }
        return c;
    }

    /**
     * Returns rather than throws, so callers write "throw error(...)" and the compiler sees each
     * branch end.
     */
    private IOException error(String message) {
        return new IOException("JSON line " + line + ": " + message);
    }
}
