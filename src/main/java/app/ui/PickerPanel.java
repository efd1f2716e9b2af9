package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * Scroll pane of the {@link PickerDialog} whose preferred size is computed by {@link WindowUtils#cappedPreferredSize} from the target panel.
 */
class PickerPanel extends JScrollPane {
    final PickerDialog owner;
    final ElementTreePanel target;
    PickerPanel(PickerDialog owner, Component view, ElementTreePanel target) {
        super(view);
        this.owner = owner;
        this.target = target;
    }

    @Override
    public Dimension getPreferredSize() {
        return WindowUtils.cappedPreferredSize(target, 50);
    }
}
