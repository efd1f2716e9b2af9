/*
 * A layout manager that places visible children one below another. Each child gets its preferred
 * height and the full inner width. There are hGap margins left and right, and vGap margins above,
 * below and between children. Both size methods run through the same calculation; invisible
 * children are skipped everywhere.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/** Stacks the visible components in one column, each at its preferred height and the full width. */
public class ColumnLayout implements LayoutManager {

    private final int hGap;
    private final int vGap;

    public ColumnLayout() {
        this(5, 5);
    }

    public ColumnLayout(int gap) {
        this(gap, gap);
    }

    public ColumnLayout(int hGap, int vGap) {
        this.hGap = hGap;
        this.vGap = vGap;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return size(parent, true);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return size(parent, false);
    }

    /**
     * The result is the widest child plus the summed heights, with gaps between children, outer
     * margins and insets added. For example, children of 100x20 and 80x30 with both gaps at 5 give
     * 110 by 65 before insets.
     */
    private Dimension size(Container parent, boolean preferred) {
        // The work runs under the AWT tree lock, so the set of children cannot change during the
        // pass.
        synchronized (parent.getTreeLock()) {
            int width = 0;
            int height = 0;
            int count = 0;
            for (Component comp : parent.getComponents()) {
                if (!comp.isVisible()) {
                    continue;
                }
                Dimension d = preferred ? comp.getPreferredSize() : comp.getMinimumSize();
                width = Math.max(width, d.width);
                height += d.height;
                count++;
            }
            // n visible children have n - 1 gaps between them; none or one child adds no inner
            // gap.
            if (count > 1) {
                height += (count - 1) * vGap;
            }
            Insets insets = parent.getInsets();
            return new Dimension(width + 2 * hGap + insets.left + insets.right,
                    height + 2 * vGap + insets.top + insets.bottom);
        }
    }

    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            int x = insets.left + hGap;
            int y = insets.top + vGap;
            // The width is clamped at 0 when the container is narrower than its insets and
            // margins.
            int width = Math.max(0, parent.getWidth() - insets.left - insets.right - 2 * hGap);
            for (Component comp : parent.getComponents()) {
                if (!comp.isVisible()) {
                    continue;
                }
                // Layout always uses the preferred height, even when the container has been sized
                // to its minimum, so children past the bottom may be cut off.
                int height = comp.getPreferredSize().height;
                comp.setBounds(x, y, width, height);
                y += height + vGap;
            }
        }
    }
}
