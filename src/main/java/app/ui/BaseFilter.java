package app.ui;

public class BaseFilter {
}
