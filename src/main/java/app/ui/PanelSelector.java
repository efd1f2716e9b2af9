/*
 * Undo step that snapshots the owner's definition before and after a change, then re-applies the
 * matching snapshot through evaluate on undo or redo.
 */
package app.ui;

public class PanelSelector implements UndoStep {
   private final Item2 owner;
   private GroupNode previous;
   private GroupNode next;

   public PanelSelector(Item2 owner) {
      this.owner = owner;
   }

   /**
    * Call before the change; until both captures run, undo and redo pass null to evaluate.
    */
   public void capturePrevious() {
      this.previous = this.owner.getDefinition();
   }

   public void captureNext() {
      this.next = this.owner.getDefinition();
   }

   @Override
   public void undo() {
      this.owner.evaluate(this.previous);
   }

   @Override
   public void redo() {
      this.owner.evaluate(this.next);
   }
}
