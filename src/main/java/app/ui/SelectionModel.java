package app.ui;

public class SelectionModel {
}
