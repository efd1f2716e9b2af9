/*
 * Escapes plain text for RTF: backslash and braces get a leading backslash, newline and tab become
 * RTF control words, and null yields "".
 */
package app.ui;

/**
 * Text written into RTF: the characters RTF reserves are escaped, others outside ASCII become unicode escapes.
 */
class RtfText {
    static String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' || c == '{' || c == '}') {
                builder.append('\\').append(c);
            } else if (c == '\n') {
                builder.append("\\line ");
            } else if (c == '\t') {
                builder.append("\\tab ");
            } else if (c > 127) {
                builder.append("\\u").append((int) (short) c).append('?');
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
