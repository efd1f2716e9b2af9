/*
 * Declares a contract for objects that report and record unsaved changes.
 */
package app.ui;

public interface Validatable {
    boolean hasChanges();

    void markChanged();
}
