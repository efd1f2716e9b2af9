/*
 * On a mouse press over a button, builds a popup from the owner's menus and shows it 20 pixels
 * below the press point, in the button's coordinates.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * A mouse listener that shows a popup menu below the point where the
 * pressed button was clicked.
 */
class PopupMenuMouseAdapter extends MouseAdapter {

   final LayoutDialog owner;

   private PopupMenuMouseAdapter(LayoutDialog owner) {
      this.owner = owner;
   }

   @Override
   public void mousePressed(MouseEvent event) {
      JButton source = (JButton) event.getSource();
      Point point = event.getPoint();
      JPopupMenu menu = null;
      if (LayoutDialog.contextMenuOf(this.owner) != null) {
         menu = LayoutDialog.contextMenuOf(this.owner).createPopupMenu();
      }

      // When both menus exist, the extra menu replaces the popup built from the context menu, so
      // only one menu is shown.
      if (LayoutDialog.extraMenuOf(this.owner) != null) {
         menu = LayoutDialog.extraMenuOf(this.owner).createMenu();
      }

      if (menu != null) {
         menu.show(source, point.x, point.y + 20);
      }

   }

   PopupMenuMouseAdapter(LayoutDialog owner, ConstructorMarker switchMap) {
      this(owner);
   }
}
