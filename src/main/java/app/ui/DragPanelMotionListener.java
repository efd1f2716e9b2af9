package app.ui;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JFrame;

class DragPanelMotionListener extends MouseMotionAdapter {
    @Override
    public void mouseDragged(MouseEvent evt) {
        JFrame frame = ContentOwner.getWindow(owner.panel);
        Point p = frame.getLocation();
        int x = p.x + evt.getX() - ImageOwner.getDragStart(owner).x;
        int y = p.y + evt.getY() - ImageOwner.getDragStart(owner).y;
        frame = ContentOwner.getWindow(owner.panel);
        frame.setLocation(x, y);
    }

    DragPanelMotionListener(ImageOwner owner2) {
        this.owner = owner2;
    }

    final ImageOwner owner;

}
