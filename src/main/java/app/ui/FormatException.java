package app.ui;

/** Thrown when a value or name is not in the form the reader expects. */
class FormatException extends RuntimeException {

    FormatException(String message) {
        super(message);
    }
}
