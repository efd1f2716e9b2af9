package app.ui;

public class Browser {
}
