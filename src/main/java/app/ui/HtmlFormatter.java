package app.ui;

public class HtmlFormatter {
}
