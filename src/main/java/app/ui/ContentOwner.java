package app.ui;

public class ContentOwner {
}
