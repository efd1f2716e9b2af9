package app.ui;

class AegPairAction implements UndoStep {
   private final PathNode target;
   private final Record key;
   private final ActionGroup first;
   private final ActionGroup second;
   final SortableRowTableModel owner;

   AegPairAction(SortableRowTableModel regionalCount, PathNode target, Record key, ActionGroup first, ActionGroup second) {
      this.owner = regionalCount;
      this.target = target;
      this.key = key;
      this.first = first;
      this.second = second;
   }

   @Override
   public void undo() {
      this.target.putScore(this.key, this.first);
   }

   @Override
   public void redo() {
      this.target.putScore(this.key, this.second);
   }
}
