/*
 * Links every selected item to every selected category in the browser, unless it is read-only,
 * after first running the frame's item and category selection steps.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;

/** Browser: links the categories selected on the right to the items selected on the left. */
class AddAction2 extends AbstractAction {
    final BrowserFrame owner;

    AddAction2(BrowserFrame owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (BrowserFrame.isReadOnly(owner)) {
            return;
        }
        BrowserFrame.runItemSelection(owner);
        BrowserFrame.runCategorySelection(owner);
        // Both selections are copied before looping, so linking cannot disturb the iteration; two
        // items and three categories give six link calls.
        for (Object item : new ArrayList<Object>(BrowserFrame.getSelectedItems(owner))) {
            for (Object category : new ArrayList<Object>(BrowserFrame.getSelectedCategories(owner))) {
                BrowserFrame.linkItemOf(owner, (GroupNode) item, (MemberNode) category);
            }
        }
    }

    private static final String label = "add";
}
