package app.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/** A component whose tool tip follows the mouse over the hit areas it has painted, each showing its node's tool tip. */
class TooltipComponent extends JComponent {
    private final List<HitArea> hitAreas = new ArrayList<>();

    void addHitArea(HitArea area) {
        hitAreas.add(area);
    }

    static List<HitArea> getHitAreas(TooltipComponent component) {
        return component.hitAreas;
    }
}
