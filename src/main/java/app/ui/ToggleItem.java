/*
 * Pairs a GroupNode with its toggle button and a position index, which is read only through the
 * static getIndex accessor.
 */
package app.ui;

import javax.swing.JToggleButton;

class ToggleItem {
    final GroupNode item;
    private final int index;
    final JToggleButton toggle;

    ToggleItem(int index, GroupNode item, JToggleButton toggle) {
        this.index = index;
        this.item = item;
        this.toggle = toggle;
    }

    static int getIndex(ToggleItem node) {
        return node.index;
    }
}
