/*
 * Picks the drag cursor for a tree selection and drop action, then performs the drop.
 */
package app.ui;

import java.awt.Cursor;
import java.awt.dnd.DropTargetDropEvent;

public interface DragDropHandler {
   
   public Cursor cursorFor(final TreeSelectionState selection,
                           final int op);

   public void drop(final TreeSelectionState selection,
                    final DropTargetDropEvent event);
}
