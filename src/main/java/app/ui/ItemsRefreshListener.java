/*
 * Refreshes the view entries held in a TreeOwnerB's item map whenever the action it listens to
 * fires.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ItemsRefreshListener implements ActionListener {
    final TreeOwnerB owner;

    public ItemsRefreshListener(TreeOwnerB owner) {
        this.owner = owner;
    }
    @Override
    public void actionPerformed(final ActionEvent evt) {
        final String[] idx = CatalogItem.getSharedKeys();
        // Entries are visited in the map's own iteration order.
        for (final ViewEntry editor : owner.getItemMap().values()) {
            editor.refresh();
            if (idx == null) {
                break;
            }
        }
    }
}
