/*
 * Collects HTML in a buffer through write and writeStyled, and toString returns everything
 * appended so far. The Style given at construction is only handed back by getContext.
 */
package app.ui;

// A piece of HTML report text: plain text is escaped, styled text is wrapped in the matching inline tags.
class TextSegment implements RichText {
    private final Style context;
    private final StringBuilder buffer = new StringBuilder();

    TextSegment(Style context) {
        this.context = context;
    }

    @Override
    public void write(String text) {
        buffer.append(HtmlWriter.escapeHtml(text));
    }

    @Override
    public void writeStyled(String text, Style2 style) {
        // Tags open in the order b, i, u, s and close in reverse, so they nest properly; bold
        // italic text becomes <b><i>text</i></b>.
        if (style.isBold()) {
            buffer.append("<b>");
        }
        if (style.isItalic()) {
            buffer.append("<i>");
        }
        if (style.isUnderlined()) {
            buffer.append("<u>");
        }
        if (style.isStruck()) {
            buffer.append("<s>");
        }
        // Text is escaped the same way as in write, so only the added tags act as markup.
        buffer.append(HtmlWriter.escapeHtml(text));
        if (style.isStruck()) {
            buffer.append("</s>");
        }
        if (style.isUnderlined()) {
            buffer.append("</u>");
        }
        if (style.isItalic()) {
            buffer.append("</i>");
        }
        if (style.isBold()) {
            buffer.append("</b>");
        }
    }

    @Override
    public Style getContext() {
        return context;
    }

    @Override
    public String toString() {
        return buffer.toString();
    }
}
