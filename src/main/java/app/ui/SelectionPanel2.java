package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * Scroll pane whose preferred size is computed by {@link WindowUtils#cappedPreferredSize} from the target panel.
 */
class SelectionPanel2 extends JScrollPane {
    final TableMouseListener3 owner;
    final SelectionTreePanel target;
    SelectionPanel2(TableMouseListener3 owner, Component view, SelectionTreePanel target) {
        super(view);
        this.owner = owner;
        this.target = target;
    }

    @Override
    public Dimension getPreferredSize() {
        return WindowUtils.cappedPreferredSize(target, 50);
    }
}
