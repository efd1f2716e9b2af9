/*
 * Action that changes the level box of a control window or a list owner in one of four ways chosen
 * by step. The deepest level comes from the control window's view depth or the list owner's
 * current panel depth, never below 1, and is 1 when a list owner has no current panel.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Steps the level box of a control or list window: 0 first level, 1 one level less, 2 one level more, 3 deepest. */
class StepAction extends AbstractAction {
    static final int FIRST = 0;
    static final int PREVIOUS = 1;
    static final int NEXT = 2;
    static final int LAST = 3;

    final Object owner;
    private final int step;

    StepAction(ControlWindow owner, int step) {
        this((Object) owner, step);
    }

    StepAction(ListOwner owner, int step) {
        this((Object) owner, step);
    }

    private StepAction(Object owner, int step) {
        super();
        this.owner = owner;
        this.step = step;
        // The step is clamped into 0..3 only for picking the label, so step 7 shows lastLevel;
        // actionPerformed also treats any step other than 0, 1 and 2 as the last level.
        Messages.setupAction(this, labels[Math.max(0, Math.min(labels.length - 1, step))]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        FillerBox box;
        int deepest;
        if (owner instanceof ControlWindow) {
            box = ControlWindow.levelBoxOf((ControlWindow) owner);
            deepest = Math.max(1, ((ControlWindow) owner).getView().getDepth());
        } else {
            ItemPanel panel = ((ListOwner) owner).currentPanel();
            box = ListOwner.levelBoxOf((ListOwner) owner);
            deepest = panel == null ? 1 : Math.max(1, panel.getDepth());
        }
        switch (step) {
            case FIRST:
                box.setValue(1);
                break;
            case PREVIOUS:
                box.setValue(box.getValue() - 1);
                break;
            case NEXT:
                // With deepest 3 and box 3 the new value is min(3, 4) = 3, so this step never goes
                // past the deepest level.
                box.setValue(Math.min(deepest, box.getValue() + 1));
                break;
            default:
                box.setValue(deepest);
        }
    }

    private static final String[] labels = {"firstLevel", "previousLevel", "nextLevel", "lastLevel"};
}
