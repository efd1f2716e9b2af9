package app.ui;

public class ProgressListener {
}
