package app.ui;

public class StyleStore {
}
