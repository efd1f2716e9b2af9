/*
 * Holds a Record, its toggle button, its position index and the owning MappingSelectTree. The
 * index is private and read through the static getIndex.
 */
package app.ui;

import javax.swing.JToggleButton;

class ToggleNode {
    final Record item;
    private final int index;
    final JToggleButton toggle;
    final MappingSelectTree owner;

    ToggleNode(MappingSelectTree owner, int index, Record item, JToggleButton toggle) {
        this.owner = owner;
        this.index = index;
        this.item = item;
        this.toggle = toggle;
    }

    static int getIndex(ToggleNode node) {
        return node.index;
    }
}
