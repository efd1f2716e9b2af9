package app.ui;

public class Evaluator {
}
