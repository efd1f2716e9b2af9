package app.ui;

public class ChoiceSelectionHandler {
}
