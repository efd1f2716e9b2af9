package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * Scroll pane of the {@link SelectionDialog2} whose preferred size is computed by {@link WindowUtils#cappedPreferredSize} from the target panel.
 */
class SelectionPanel extends JScrollPane {
    final SelectionDialog2 owner;
    final GroupTreePanel target;
    SelectionPanel(SelectionDialog2 owner, Component view, GroupTreePanel target) {
        super(view);
        this.owner = owner;
        this.target = target;
    }

    @Override
    public Dimension getPreferredSize() {
        return WindowUtils.cappedPreferredSize(target, 50);
    }
}
