package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * Scroll pane whose preferred size is computed by {@link WindowUtils#cappedPreferredSize} from the target panel.
 */
class SizeCappedScrollPaneItemTree3Owner extends JScrollPane {
    final ItemTree3Owner owner;
    final ItemTreePanel3 target;
    SizeCappedScrollPaneItemTree3Owner(ItemTree3Owner owner, Component view, ItemTreePanel3 target) {
        super(view);
        this.owner = owner;
        this.target = target;
    }

    @Override
    public Dimension getPreferredSize() {
        return WindowUtils.cappedPreferredSize(target, 50);
    }
}
