package app.ui;

public class ReportDocument {
}
