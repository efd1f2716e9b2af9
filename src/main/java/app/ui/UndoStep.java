package app.ui;

/**
 * An interface for classes able to undo and redo a step in a sequence of operations.<BR>
 * Intended for use with {@link UndoHistory}.
 *
 */
public interface UndoStep {
    
    /**
     * Undo the step
     */
    public void undo();

    /**
     * Redo the step after an undo.
     */
    public void redo();

}
