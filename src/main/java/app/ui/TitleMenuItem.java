/*
 * A disabled menu item whose text is computed on every getText call rather than fixed at
 * construction. The text is the prefix, then the pressed item's text, then " / " and the title of
 * the record at the pressed column. All of these are looked up through TableMouseListener3's
 * static helpers.
 */
package app.ui;

import javax.swing.JMenuItem;

/** The disabled head line of a tree table's cell menu: the pressed item and the record of the pressed column. */
class TitleMenuItem extends JMenuItem {
    private final Object owner;
    private final String prefix;

    TitleMenuItem(TableMouseListener3 owner, String prefix) {
        this((Object) owner, prefix);
    }

    TitleMenuItem(RowMouseHandler owner, String prefix) {
        this((Object) owner, prefix);
    }

    private TitleMenuItem(Object owner, String prefix) {
        // While the superclass constructor runs, owner is still null, and getText then falls back
        // to the stored text.
        super(prefix);
        this.owner = owner;
        this.prefix = prefix;
        // Disabled so the line shows as a heading and cannot be chosen.
        setEnabled(false);
    }

    @Override
    public String getText() {
        if (owner == null) {
            return super.getText();
        }
        StringBuilder text = new StringBuilder(prefix);
        // Both owner kinds are passed to TableMouseListener3's helpers.
        Node2 item = TableMouseListener3.itemOf(owner);
        if (item != null) {
            text.append(item.getText());
        }
        Record record = TreeTablePanel3.getTableModel(TableMouseListener3.panelOf(owner))
                .recordAt(TableMouseListener3.columnOf(owner));
        if (record != null) {
            // The separator is added only when text precedes it; with an empty prefix and no item,
            // the line is the record title alone.
            text.append(text.length() > 0 ? " / " : "").append(record.getTitle());
        }
        return text.toString();
    }
}
