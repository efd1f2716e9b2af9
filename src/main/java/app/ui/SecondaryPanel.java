package app.ui;

public class SecondaryPanel {
}
