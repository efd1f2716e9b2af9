package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * Scroll pane whose preferred size is computed by {@link WindowUtils#cappedPreferredSize} from the target panel.
 */
class SizeCappedScrollPaneCategoryTreeOwner extends JScrollPane {
    final CategoryTreeOwner owner;
    final CategoryTreePanel target;
    SizeCappedScrollPaneCategoryTreeOwner(CategoryTreeOwner owner, Component view, CategoryTreePanel target) {
        super(view);
        this.owner = owner;
        this.target = target;
    }

    @Override
    public Dimension getPreferredSize() {
        return WindowUtils.cappedPreferredSize(target, 50);
    }
}
