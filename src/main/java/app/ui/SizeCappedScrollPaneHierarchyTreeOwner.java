package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * Scroll pane whose preferred size is computed by {@link WindowUtils#cappedPreferredSize} from the target panel.
 */
class SizeCappedScrollPaneHierarchyTreeOwner extends JScrollPane {
    final EntryResolver owner;
    final HierarchyTreePanel target;
    SizeCappedScrollPaneHierarchyTreeOwner(EntryResolver owner, Component view, HierarchyTreePanel target) {
        super(view);
        this.owner = owner;
        this.target = target;
    }

    @Override
    public Dimension getPreferredSize() {
        return WindowUtils.cappedPreferredSize(target, 50);
    }
}
