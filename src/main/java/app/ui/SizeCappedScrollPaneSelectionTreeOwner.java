package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * Scroll pane whose preferred size is computed by {@link WindowUtils#cappedPreferredSize} from the target panel.
 */
class SizeCappedScrollPaneSelectionTreeOwner extends JScrollPane {
    final SelectionTreeOwner owner;
    final SelectionTreePanel2 target;
    SizeCappedScrollPaneSelectionTreeOwner(SelectionTreeOwner owner, Component view, SelectionTreePanel2 target) {
        super(view);
        this.owner = owner;
        this.target = target;
    }

    @Override
    public Dimension getPreferredSize() {
        return WindowUtils.cappedPreferredSize(target, 50);
    }
}
