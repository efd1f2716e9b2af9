package app.ui;

public class FilterApplier {
}
