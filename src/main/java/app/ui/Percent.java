package app.ui;

public class Percent {
}
