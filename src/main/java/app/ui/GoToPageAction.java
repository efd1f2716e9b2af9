/*
 * Shows the page numbers as a choice list and turns the chosen number into a zero-based page
 * index, or -1 when the dialog is cancelled.
 */
package app.ui;

import javax.swing.JOptionPane;

/** Asks for the number of the view to show in a chart window. */
class GoToPageAction extends PageAction {

    GoToPageAction(DisposableHostA owner) {
        super(owner, "goToPage");
    }

    @Override
    int targetPage(int current, int count) {
        // The list is one-based; for example, a count of 3 offers 1, 2 and 3. The current page is
        // clamped to 0 before it picks the preselected entry.
        Integer[] pages = new Integer[count];
        for (int i = 0; i < count; i++) {
            pages[i] = i + 1;
        }
        Object chosen = JOptionPane.showInputDialog(DisposableHostA.getFrame(owner), getValue(NAME),
                DisposableHostA.getModel(owner).getName(), JOptionPane.PLAIN_MESSAGE, null, pages,
                pages[Math.max(0, current)]);
        return chosen == null ? -1 : (Integer) chosen - 1;
    }
}
