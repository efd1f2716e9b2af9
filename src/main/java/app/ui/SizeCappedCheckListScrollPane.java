package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * Scroll pane whose preferred size is computed by {@link WindowUtils#cappedPreferredSize} from the target panel.
 */
final class SizeCappedCheckListScrollPane extends JScrollPane {
    final CheckListTreePanel target;

    SizeCappedCheckListScrollPane(Component view, CheckListTreePanel target) {
        super(view);
        this.target = target;
    }

    @Override
    public Dimension getPreferredSize() {
        return WindowUtils.cappedPreferredSize(target, 50);
    }
}
