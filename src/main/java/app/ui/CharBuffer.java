package app.ui;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Collects the characters of one token of an RTF stream until it is written on or dropped.
 */
class CharBuffer {
    private final StringBuilder chars = new StringBuilder();

    void append(char c) {
        chars.append(c);
    }

    void clear() {
        chars.setLength(0);
    }

    boolean matches(String text) {
        return chars.toString().equals(text);
    }

    void writeTo(OutputStream stream) throws IOException {
        for (int i = 0; i < chars.length(); i++) {
            stream.write(chars.charAt(i));
        }
        clear();
    }

    @Override
    public String toString() {
        return chars.toString();
    }
}
