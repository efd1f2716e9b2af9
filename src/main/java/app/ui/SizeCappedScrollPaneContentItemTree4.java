package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * Scroll pane whose preferred size is computed by {@link WindowUtils#cappedPreferredSize} from the target panel.
 */
class SizeCappedScrollPaneContentItemTree4 extends JScrollPane {
    final ContentOwner owner;
    final ItemTreePanel4 target;
    SizeCappedScrollPaneContentItemTree4(ContentOwner owner, Component view, ItemTreePanel4 target) {
        super(view);
        this.owner = owner;
        this.target = target;
    }

    @Override
    public Dimension getPreferredSize() {
        return WindowUtils.cappedPreferredSize(target, 50);
    }
}
