package app.ui;

/** Thrown when a project can't be opened in the launch mode asked for. */
class LaunchException extends RuntimeException {

    LaunchException(String message) {
        super(message);
    }
}
