package app.ui;

public class Applier {
}
