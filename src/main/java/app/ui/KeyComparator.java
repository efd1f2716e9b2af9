/*
 * Orders PathNode objects by the text form of the KeyPath each returns from getStatsA, so the sort
 * follows KeyPath.compareKeys.
 */
package app.ui;

import java.util.Comparator;

class KeyComparator implements Comparator<PathNode> {
   final SortableRowTableModel owner;

   KeyComparator(SortableRowTableModel regionalCount) {
      this.owner = regionalCount;
   }

   @Override
   public int compare(PathNode a, PathNode b) {
      return KeyPath.compareKeys(a.getStatsA(), b.getStatsA());
   }
}
