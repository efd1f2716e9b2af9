package app.ui;

/**
 * Thrown when the user cancels a dialog (password, selection) that an operation needs.
 */
public class CancelledException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CancelledException() {
        super();
    }
}
