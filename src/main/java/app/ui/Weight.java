package app.ui;

public class Weight {
}
