package app.ui;

public class GraphPanel {
}
