package app.ui;

public class Report_ {
}
