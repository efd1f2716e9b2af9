package app.ui;

public class ItemResolver {
}
