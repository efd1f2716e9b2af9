package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * Scroll pane whose preferred size is computed by {@link WindowUtils#cappedPreferredSize} from the target panel.
 */
final class SizeCappedScrollPaneSelectionTree2 extends JScrollPane {
    final SelectionTreePanel2 target;
    SizeCappedScrollPaneSelectionTree2(Component view, SelectionTreePanel2 target) {
        super(view);
        this.target = target;
    }

    @Override
    public Dimension getPreferredSize() {
        return WindowUtils.cappedPreferredSize(target, 50);
    }
}
