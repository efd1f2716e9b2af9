/*
 * Mouse handler for a text component that shows a popup menu, with a copy action, on a right
 * click. It records where each press happened, and it provides word extraction around an offset.
 * The copy action reads the component, the press point and the word finder back through the static
 * accessors, so it works from the most recent press.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

public class TextPopupHandler extends MouseAdapter {

    public TextPopupHandler(JTextComponent textComponent, boolean wordsOnly) {
        this.textComponent = textComponent;
        this.wordsOnly = wordsOnly;
        popupMenu = new JPopupMenu();
        popupMenu.add(new CopyTextAction(this));
    }

    private Point pressPoint;

    @Override
    public void mousePressed(MouseEvent me) {
        // The point is stored on every press, not only right clicks, so the accessor always
        // reports the latest press.
        pressPoint = me.getPoint();
        if (me.getButton() == MouseEvent.BUTTON3) {
            popupMenu.show(textComponent, me.getX(), me.getY());
        }
    }

    /**
     * From the offset, the search scans left to find where the word starts and right to find where
     * it ends. For "call foo(bar)" at offset 9, the start is 9 and the end stops at the ")" at 12,
     * giving "bar". At offset 8, the "(" gives a start of 9 and an end of 8, so the result is
     * null.
     */
    private String wordAt(JTextComponent textComponent, int offset) {
        String text = textComponent.getText();
        if (text == null || text.length() == 0) {
            return null;
        }
        int start = findWordStart(text, offset);
        int end = findWordEnd(text, offset);
        return start < end
                ? text.substring(start, end)
                : null;
    }

    /**
     * Returns the position just after the first non-word character found at or before the offset,
     * or 0 when there is none.
     */
    private int findWordStart(String text, int offset) {
        int i = offset;
        while (i >= 0) {
            if (!isWordChar(text.charAt(i))) {
                return i + 1;
            }
            i--;
        }
        return 0;
    }

    /**
     * Returns the position of the first non-word character at or after the offset, or the text
     * length when there is none.
     */
    private int findWordEnd(String text, int offset) {
        int i = offset;
        while (i < text.length()) {
            if (!isWordChar(text.charAt(i))) {
                return i;
            }
            i++;
        }
        return text.length();
    }

    /**
     * Whitespace, double quotes, commas and all bracket kinds end a word; every other character
     * counts as part of it.
     */
    private boolean isWordChar(char c) {
        return !Character.isWhitespace(c)
                && c != '"'
                && c != ','
                && c != '('
                && c != ')'
                && c != '['
                && c != ']'
                && c != '{'
                && c != '}'
                && c != '<'
                && c != '>';
    }

    private final JTextComponent textComponent;
    private final boolean wordsOnly;
    private final JPopupMenu popupMenu;

    static JTextComponent getTextComponent(TextPopupHandler handler) {
        return handler.textComponent;
    }

    static Point getPressPoint(TextPopupHandler handler) {
        return handler.pressPoint;
    }

    static String findWordAt(TextPopupHandler handler, JTextComponent textComponent, int offset) {
        return handler.wordAt(textComponent, offset);
    }
}
