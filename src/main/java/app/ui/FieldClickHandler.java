/*
 * Mouse listener for a schedule editor's start field. A click while the field is editable opens a
 * list dialog of the page registry's visible items, with the current start preselected. The picked
 * item goes through setStart, and the field then shows the item that setStart returns, not the one
 * picked.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JOptionPane;

/** Lets the user pick the page a schedule editor's entry starts at, by clicking its start field. */
class FieldClickHandler extends MouseAdapter {
    final ScheduleEditorWindow owner;
    private final GraphicsConfiguration configuration;

    FieldClickHandler(ScheduleEditorWindow owner, GraphicsConfiguration configuration) {
        this.owner = owner;
        this.configuration = configuration;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        // A read-only field ignores clicks.
        if (!ScheduleEditorWindow.getStartField(owner).isEditable()) {
            return;
        }
        List<Item2> items = ScheduleEditorWindow.getContext(owner).getPageRegistry().getVisibleItems();
        if (items.isEmpty()) {
            return;
        }
        Object choice = JOptionPane.showInputDialog(Messages.getFrame(configuration), null,
                ScheduleEditorWindow.getTitle(owner), JOptionPane.PLAIN_MESSAGE, null, items.toArray(),
                ScheduleEditorWindow.getStart(owner));
        // Null means the dialog was cancelled or closed, and the start stays unchanged.
        if (choice == null) {
            return;
        }
        Item2 start = ScheduleEditorWindow.setStart(owner, (Item2) choice);
        ScheduleEditorWindow.getStartField(owner).setText(start.toString());
    }
}
