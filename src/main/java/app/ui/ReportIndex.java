package app.ui;

public class ReportIndex {
}
