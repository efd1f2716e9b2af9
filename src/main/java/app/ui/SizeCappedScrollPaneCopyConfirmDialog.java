package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * Scroll pane whose preferred size is computed by {@link WindowUtils#cappedPreferredSize} from the target panel.
 */
class SizeCappedScrollPaneCopyConfirmDialog extends JScrollPane {
    final CopyConfirmDialog owner;
    final CopyModel target;
    SizeCappedScrollPaneCopyConfirmDialog(CopyConfirmDialog owner, Component view, CopyModel target) {
        super(view);
        this.owner = owner;
        this.target = target;
    }

    @Override
    public Dimension getPreferredSize() {
        return WindowUtils.cappedPreferredSize(target, 50);
    }
}
