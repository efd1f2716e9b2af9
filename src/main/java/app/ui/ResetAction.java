package app.ui;

public class ResetAction {
}
