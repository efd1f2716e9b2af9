/*
 * Filter action with two modes. Built for a split pane, it hands the event to the window action's
 * own handling. Built for a unit browser, it is disabled when the browser is read-only. It acts
 * only when there are checked nodes and leaves: it asks for a filter text, parses it, and sets the
 * result as the filter on the variant of every unit of each leaf item, then refreshes the table.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.JOptionPane;

/** Filters from the main window; in the unit browser, sets one filter on every unit of the checked items. */
class FilterAction extends WindowAction {
    /**
     * Null in the split-pane form; handleAction uses this to choose its branch.
     */
    private final BrowserFrame2 browser;

    FilterAction(SplitPane owner) {
        super(owner, "filter");
        this.browser = null;
    }

    FilterAction(BrowserFrame2 owner) {
        super(owner, "filter");
        this.browser = owner;
        setEnabled(!BrowserFrame2.isReadOnly(owner));
    }

    @Override
    void handleAction(ActionEvent event) {
        if (browser == null) {
            super.handleAction(event);
            return;
        }
        Set<Item2> leaves = BrowserFrame2.getLeaves(browser);
        if (BrowserFrame2.getCheckedNodes(browser).isEmpty() || leaves.isEmpty()) {
            return;
        }
        String text = JOptionPane.showInputDialog(getFrame(), getValue(NAME), BrowserFrame2.getTitle(browser),
                JOptionPane.QUESTION_MESSAGE);
        if (text == null) {
            return;
        }
        // Text that no parser accepts ends the action without changing any unit.
        if (parse(text) == null) {
            return;
        }
        for (Item2 item : leaves) {
            for (UnitInstance unit : BrowserFrame2.getContext(browser).getUnits(item)) {
                unit.getVariant().setFilter(parse(text));
            }
        }
        BrowserFrame2.getModel(browser).fireTableDataChanged();
    }

    /**
     * Tries the parsers by the prefix looked up from the text: a text filter when the prefix is
     * unset, a form state when it is set, a jar spec when it is present. A parser that returns
     * null falls through to the next test, and null comes back when none applies.
     */
    private static UrlSpec parse(String text) {
        String prefix = UrlSpec.lookupValue(text);
        if (UrlSpec.isUnset(prefix)) {
            TextFilter filter = TextFilter.parse(prefix, text);
            if (filter != null) {
                return filter;
            }
        }
        if (UrlSpec.isSet(prefix)) {
            FormState filter = FormState.parse(prefix, text);
            if (filter != null) {
                return filter;
            }
        }
        if (UrlSpec.isPresent(prefix)) {
            return JarSpec.parse(prefix, text);
        }
        return null;
    }
}
