/*
 * Logs the event, asks for a search text, matches it against the string form of every registered
 * node, and hands the matches to the window's item list.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;

/** Asks for a text and lists the options of the loaded data set whose name contains it. */
class SearchAction extends WindowAction {
    private final SplitPane owner;

    SearchAction(SplitPane owner) {
        super(owner, "search");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        String text = JOptionPane.showInputDialog(getFrame(), Messages.text("search"), SplitPane.getTitle(owner),
                JOptionPane.QUESTION_MESSAGE);
        // A cancelled dialog gives null; blank input is dropped as well, because an empty text
        // would match every node.
        if (text == null || text.trim().isEmpty()) {
            return;
        }
        // Both sides are lowercased with the root locale, so "Pump" finds "pump" whatever the
        // default locale is.
        String wanted = text.trim().toLowerCase(Locale.ROOT);
        List<Node2> found = new ArrayList<>();
        for (Node2 node : Registry.getAllNodes()) {
            if (String.valueOf(node).toLowerCase(Locale.ROOT).contains(wanted)) {
                found.add(node);
            }
        }
        showItems(SplitPane.getTitle(owner), found);
    }
}
