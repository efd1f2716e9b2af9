package app.ui;

/** The index of a secondary panel; disposed with or apart from the panel. */
public class Index {
    private final SecondaryPanel panel;
    private boolean disposed;

    public Index(SecondaryPanel panel) {
        this.panel = panel;
    }

    public boolean isDisposed() {
        return disposed || panel.isDisposed();
    }

    public void dispose() {
        disposed = true;
    }
}
