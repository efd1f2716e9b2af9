package app.ui;

public class EditorFactory {
}
