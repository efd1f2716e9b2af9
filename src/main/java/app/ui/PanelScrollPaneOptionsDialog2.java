package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Scroll pane whose preferred size is computed by {@link WindowUtils#cappedPreferredSize} from the given panel.
 */
class PanelScrollPaneOptionsDialog2 extends JScrollPane {
    final OptionsDialog owner;
    final JPanel panel;
    PanelScrollPaneOptionsDialog2(OptionsDialog owner, Component view, JPanel panel) {
        super(view);
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public Dimension getPreferredSize() {
        return WindowUtils.cappedPreferredSize(panel, 50);
    }
}
