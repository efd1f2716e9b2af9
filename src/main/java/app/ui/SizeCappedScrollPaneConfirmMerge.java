package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * Scroll pane whose preferred size is computed by {@link WindowUtils#cappedPreferredSize} from the target panel.
 */
class SizeCappedScrollPaneConfirmMerge extends JScrollPane {
    final ConfirmMergeHandler owner;
    final SelectionTree2 target;
    SizeCappedScrollPaneConfirmMerge(ConfirmMergeHandler owner, Component view, SelectionTree2 target) {
        super(view);
        this.owner = owner;
        this.target = target;
    }

    @Override
    public Dimension getPreferredSize() {
        return WindowUtils.cappedPreferredSize(target, 50);
    }
}
