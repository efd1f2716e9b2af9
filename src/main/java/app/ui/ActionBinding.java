/*
 * Records a link change from the first target to the second as an undoable step; the setters store
 * the link object in place before and after, and undo or redo puts back the matching one, or
 * unlinks the two targets when that object is null.
 */
package app.ui;

// Macht die Verknüpfungsänderung zwischen zwei Knoten rückgängig oder stellt sie wieder her.

public class ActionBinding implements UndoStep {

    private final Item2 firstTarget;
    private final Item2 secondTarget;
    /**
     * Link object that undo re-adds; set through setFirstAction.
     */
    private NodeRef firstAction;
    private NodeRef secondAction;

    public ActionBinding(Item2 firstTarget, Item2 secondTarget) {
        this.firstTarget = firstTarget;
        this.secondTarget = secondTarget;
    }

    public void setFirstAction(NodeRef first) {
        this.firstAction = first;
    }

    public void setSecondAction(NodeRef second) {
        this.secondAction = second;
    }

    @Override
    public void undo() {
        boolean b = TreeEntry.isInteractive();
        if (firstAction == null) {
            firstTarget.unlinkFrom(secondTarget);
            if (b) return;
        }
        firstTarget.addLinkObject(this.firstAction);
    }

    @Override
    public void redo() {
        boolean b = TreeEntry.isInteractive();
        // A null second action makes redo unlink the targets first, returning right away in
        // interactive mode.
        if (secondAction == null) {
            firstTarget.unlinkFrom(secondTarget);
            if (b) return;
        }
        firstTarget.addLinkObject(this.secondAction);
    }
}
