package app.ui;

/** Raised when an action cannot be carried out with the given input (a bad path, a malformed description). */
public class ActionException extends Exception {

    private static final long serialVersionUID = 1L;

    public ActionException(String message) {
        super(message);
    }
}
