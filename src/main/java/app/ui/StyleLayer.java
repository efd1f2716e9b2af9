package app.ui;

public class StyleLayer {
}
