package app.ui;

class ErrorFactory {

    static StyleNode createWarning(String message) {
        return new StyleNode(TextStyle2.dim, message);
    }

    static StyleNode createError(String message) {
        return new StyleNode(TextStyle2.boldLabeled, message);
    }
}
