/*
 * Wraps a message in a StyleNode, dim for warnings and bold-labeled for errors.
 */
package app.ui;

class ErrorFactory {

    static StyleNode createWarning(String message) {
        return new StyleNode(ColumnKind.dim, message);
    }

    static StyleNode createError(String message) {
        return new StyleNode(ColumnKind.boldLabeled, message);
    }
}
