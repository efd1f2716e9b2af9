/*
 * Undo step that switches one rate entry on a PathNode between two values: undo writes the first
 * value under the record key and redo writes the second.
 */
package app.ui;

class AdrPairAction implements UndoStep {
   private final PathNode target;
   private final Record key;
   private final Value first;
   private final Value second;
   final SortableRowTableModel owner;

   AdrPairAction(SortableRowTableModel regionalCount, PathNode target, Record key, Value first, Value second) {
      this.owner = regionalCount;
      this.target = target;
      this.key = key;
      this.first = first;
      this.second = second;
   }

   @Override
   public void undo() {
      // Both undo and redo overwrite rather than adjust, so calling either twice in a row gives
      // the same result as calling it once.
      this.target.putRate(this.key, this.first);
   }

   @Override
   public void redo() {
      this.target.putRate(this.key, this.second);
   }
}
