package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * Scroll pane whose preferred size is computed by {@link WindowUtils#cappedPreferredSize} from the target panel.
 */
class SizeCappedScrollPanePickerResultDialog extends JScrollPane {
    final PickerResultDialog owner;
    final FilterModel target;
    SizeCappedScrollPanePickerResultDialog(PickerResultDialog owner, Component view, FilterModel target) {
        super(view);
        this.owner = owner;
        this.target = target;
    }

    @Override
    public Dimension getPreferredSize() {
        return WindowUtils.cappedPreferredSize(target, 50);
    }
}
