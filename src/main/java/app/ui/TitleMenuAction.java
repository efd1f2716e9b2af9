/*
 * On action, reads the listener's selected item and builds a text from its qualified text, its
 * flags string and each note, one per line. That text is shown in an info box over the listener's
 * tree, titled with the listener's title. Nothing is shown when no item is selected.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows the popup item's name, groups and notes in a message box titled like the group assignment window. */
class TitleMenuAction extends AbstractAction {
    private final TreeContextMenuListener2 listener;

    TitleMenuAction(TreeContextMenuListener2 listener) {
        super();
        this.listener = listener;
        // label is a compile-time constant, so its value is already available here even though it
        // is declared at the end of the class.
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Item2 item = TreeContextMenuListener2.getSelectedNode(listener);
        if (item == null) {
            return;
        }
        StringBuilder text = new StringBuilder(item.getQualifiedText());
        text.append('\n').append(item.flagsToString());
        for (String note : item.getNotes()) {
            text.append('\n').append(note);
        }
        MessageDialogs.showInfo(TreeContextMenuListener2.getTree(listener),
                TreeContextMenuListener2.getTitle(listener), text.toString());
    }

    private static final String label = "details";
}
