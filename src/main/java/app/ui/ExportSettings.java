package app.ui;

public class ExportSettings {
}
