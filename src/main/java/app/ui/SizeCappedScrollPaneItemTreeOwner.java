package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * Scroll pane whose preferred size is computed by {@link WindowUtils#cappedPreferredSize} from the target panel.
 */
class SizeCappedScrollPaneItemTreeOwner extends JScrollPane {
    final ItemTreeOwner owner;
    final ItemTreePanel4 target;
    SizeCappedScrollPaneItemTreeOwner(ItemTreeOwner owner, Component view, ItemTreePanel4 target) {
        super(view);
        this.owner = owner;
        this.target = target;
    }

    @Override
    public Dimension getPreferredSize() {
        return WindowUtils.cappedPreferredSize(target, 50);
    }
}
