/*
 * Orders PathNode objects by their context's name and breaks ties by their root config's name,
 * both with case-sensitive String.compareTo.
 */
package app.ui;

import java.util.Comparator;

class NameComparator implements Comparator<PathNode> {
   final SortableRowTableModel owner;

   NameComparator(SortableRowTableModel regionalCount) {
      this.owner = regionalCount;
   }

   @Override
   public int compare(PathNode a, PathNode b) {
      int diff = a.getContext().getName().compareTo(b.getContext().getName());
      return diff != 0 ? diff : a.getRootConfig().getName().compareTo(b.getRootConfig().getName());
   }
}
