/*
 * Menu action that applies one FilterSpec display mode to its owner window; its label is the
 * mode's toString, which for FilterSpec is the constant name.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Radio menu item that shows a chart, tree or control window's ratings in one display mode. */
class FilterModeAction extends AbstractAction {
    private final Object owner;
    private final FilterSpec mode;

    /**
     * The three non-private constructors limit the owner to these window types. The private
     * constructor stores it as Object, and actionPerformed picks the matching static call by
     * runtime type.
     */
    FilterModeAction(ChartFrame owner, FilterSpec mode) {
        this((Object) owner, mode);
    }

    FilterModeAction(TreeOwnerA owner, FilterSpec mode) {
        this((Object) owner, mode);
    }

    FilterModeAction(ControlWindow owner, FilterSpec mode) {
        this((Object) owner, mode);
    }

    private FilterModeAction(Object owner, FilterSpec mode) {
        super(mode.toString());
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner instanceof ChartFrame) {
            ChartFrame.applyModeFor((ChartFrame) owner, mode);
        } else if (owner instanceof TreeOwnerA) {
            TreeOwnerA.applySpecOf((TreeOwnerA) owner, mode);
        } else if (owner instanceof ControlWindow) {
            ControlWindow.setModeOf((ControlWindow) owner, mode);
        }
    }
}
