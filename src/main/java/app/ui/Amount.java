package app.ui;

public class Amount {
}
