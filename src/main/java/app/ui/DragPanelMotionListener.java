/*
 * Moves an ImageSource's preview dialog along with a mouse drag. The new location is the dialog's
 * current location plus the pointer's offset from the drag start point kept on the ImageSource.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JDialog;

class DragPanelMotionListener extends MouseMotionAdapter {
    @Override
    public void mouseDragged(MouseEvent evt) {
        JDialog frame = DisposableHostA.getPreviewDialog(owner.preview);
        Point p = frame.getLocation();
        // Example: dialog at x=100, drag started at event x=10, pointer now at x=25 gives
        // 100+25-10 = 115, a 15-pixel move.
        int x = p.x + evt.getX() - ImageSource.getDragStart(owner).x;
        int y = p.y + evt.getY() - ImageSource.getDragStart(owner).y;
        frame = DisposableHostA.getPreviewDialog(owner.preview);
        frame.setLocation(x, y);
    }

    DragPanelMotionListener(ImageSource owner2) {
        this.owner = owner2;
    }

    final ImageSource owner;

}
