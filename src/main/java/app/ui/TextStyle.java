package app.ui;

/**
 * Letter case applied to a localized text (see {@link NumberFormatter#applyCase(String, TextStyle)}).
 */
public enum TextStyle {
    Sentence,
    Upper,
    Lower,
    Title
}
