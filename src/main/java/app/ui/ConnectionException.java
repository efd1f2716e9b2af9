package app.ui;

/**
 * Thrown when a document or database connection could not be opened (or the user cancelled opening it).
 */
public class ConnectionException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ConnectionException() {
        super();
    }
}
