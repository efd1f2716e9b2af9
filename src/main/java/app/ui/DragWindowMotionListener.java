/*
 * Moves an ImageSource's preview dialog during a mouse drag by adding the pointer's offset from
 * the stored drag start point to the dialog's current location. For example, a dialog at y=50 with
 * start y=8 and pointer y=20 moves to y=62.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class DragWindowMotionListener extends MouseMotionAdapter {
    @Override
    public void mouseDragged(MouseEvent evt) {
        Point p = DisposableHostA.getPreviewDialog(owner.preview).getLocation();
        int x = p.x + evt.getX() - ImageSource.getDragStart(owner).x;
        int y = p.y + evt.getY() - ImageSource.getDragStart(owner).y;
        DisposableHostA.getPreviewDialog(owner.preview).setLocation(x, y);
    }

    DragWindowMotionListener(ImageSource source2) {
        this.owner = source2;
    }

    final ImageSource owner;

}
