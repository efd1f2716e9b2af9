package app.ui;

public class StringEditor {
}
