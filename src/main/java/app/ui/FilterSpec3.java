package app.ui;

public class FilterSpec3 {
}
