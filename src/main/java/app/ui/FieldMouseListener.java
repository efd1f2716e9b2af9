package app.ui;

public class FieldMouseListener {
}
