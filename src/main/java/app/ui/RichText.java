package app.ui;

/**
 * A piece of report text built by a report writer: plain and font-styled text under one paragraph style.
 */
public interface RichText {

    void write(String text);

    void writeStyled(String text, Style2 style);

    Style getContext();
}
