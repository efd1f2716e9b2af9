package app.ui;

public class MarkdownFormatter {
}
