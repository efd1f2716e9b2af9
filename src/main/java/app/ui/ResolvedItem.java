package app.ui;

public class ResolvedItem {
}
