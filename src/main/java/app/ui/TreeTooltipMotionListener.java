/*
 * Updates a TooltipComponent's tooltip as the mouse moves. findTooltipItem tests the component's
 * hit areas against the pointer and returns the first DataNode hit. Its tooltip text becomes the
 * component's tooltip, and when nothing is hit the tooltip is set to null.
 */
package app.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Iterator;

class TreeTooltipMotionListener extends MouseMotionAdapter {
    @Override
    public void mouseMoved(MouseEvent evt) {
        String[] dbg = ChartBase.getKeys();
        int xPos = evt.getX();
        String[] dbg2 = dbg;
        int yPos = evt.getY();
        DataNode item = findTooltipItem(xPos, yPos);
        if (item == null) {
            // A null tooltip text turns the tooltip off over empty space.
            tree.setToolTipText(null);
            if (dbg2 != null) return;
        }
        String text = item.getTooltip();
        tree.setToolTipText(text);
    }

    private DataNode findTooltipItem(int x, int y) {
        String[] dbg = ChartBase.getKeys();
        // The hit areas are read from the component on every move, so changes to its list take
        // effect at the next move.
        java.util.List areas = TooltipComponent.getHitAreas(tree);
        Iterator it = areas.iterator();
        String[] dbg2 = dbg;
        while (it.hasNext()) {
            // Areas are tested in list order, so where areas overlap the earlier one supplies the
            // tooltip.
            HitArea ha = (HitArea) it.next();
            DataNode result = ha.hitTest(x, y);
            if (result != null) return result;
            if (dbg2 == null) break;
        }
        return null;
    }

    private TreeTooltipMotionListener(TooltipComponent tree2) {
        this.tree = tree2;
    }

    final TooltipComponent tree;

}
