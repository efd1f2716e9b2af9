/*
 * Handles mouse presses on a list of Node2 items. A left press selects the item under the pointer
 * and shows it in the owning TreeTablePanel3. A popup with two ListPopupAction entries and a
 * submenu is shown when ExemptionRegistry reports labels[1] as exempt. The popup is built on first
 * use and kept, while MenuUtil.populate refills the submenu on each show.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

class ListMouseListener extends MouseAdapter {
    private final JList<Node2> list;
    private final DefaultListModel<Node2> model;
    /**
     * Both subMenu and popup are created together by showPopup, so subMenu is non-null exactly
     * when popup is.
     */
    private JMenu subMenu;
    private JPopupMenu popup;
    final TreeTablePanel3 table;

    /**
     * Set by the static initializer: entry 0 titles the submenu, and entry 1 is the key passed to
     * ExemptionRegistry.isExempt.
     */
    private static final String[] labels;

    ListMouseListener(TreeTablePanel3 table, JList<Node2> list, DefaultListModel<Node2> model) {
        this.table = table;
        this.list = list;
        this.model = model;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        int[] flags = BasePanel3.getSharedSlots();

        // A left press selects first. When getSharedSlots returns null the handler stops there;
        // otherwise it goes on to the exemption check, so the same press can also open the popup.
        if (SwingUtilities.isLeftMouseButton(e)) {
            selectAt(e);
            if (flags == null) {
                return;
            }
        }

        if (ExemptionRegistry.isExempt(labels[1])) {
            showPopup(e);
        }
    }

    private void selectAt(MouseEvent e) {
        int index = list.locationToIndex(e.getPoint());
        // locationToIndex gives -1 only for an empty list and otherwise the nearest cell, so a
        // press below the last row selects the last item.
        if (index < 0) {
            return;
        }

        list.setSelectedIndex(index);
        Node2 item = model.elementAt(index);
        table.showNode(item);
    }

    private void showPopup(MouseEvent e) {
        if (popup == null) {
            popup = new JPopupMenu();
            popup.add(new ListPopupAction(this, 0));
            popup.add(new ListPopupAction(this, 1));

            subMenu = new JMenu(labels[0]);
            popup.add(subMenu);
        }

        // A failure here, such as elementAt on index -1 in an empty list, is swallowed. The
        // submenu then keeps whatever it was last filled with.
        try {
            int index = list.locationToIndex(e.getPoint());
            list.setSelectedIndex(index);
            Node2 item = model.elementAt(index);
            MenuUtil.populate(subMenu, item, TreeTablePanel3.getProfile(table));
        } catch (Exception ex) {
            // Ignored; the popup is shown regardless.
        }
        popup.show(TreeTablePanel3.getListPanel(table), e.getX(), e.getY());
    }

    static JList<Node2> listOf(ListMouseListener listener) {
        return listener.list;
    }

    // Decodes the string table.
    static {
        String[] arr = new String[2];
        int arrIndex = 0;
        int i = -1;
        String s = "";
        int len = s.length();
        char key = 3;
        // Each pass takes key characters after the current position and XORs each one with 54
        // combined with a character chosen by its position modulo 7. The result is interned and
        // stored as the next entry, and the character that follows gives the next chunk's length.
        while (true) {
            if (s.isEmpty()) { labels = arr; break; }
            i++;
            char[] arr1 = s.substring(i, i + key).toCharArray();
            int j = 0;
            do {
                arr1[j] = (char)(arr1[j] ^ (54 ^ (j % 7 == 5 ? ':' :
                                 j % 7 == 4 ? 'e' :
                                 j % 7 == 1 ? '\\' :
                                 j % 7 == 6 ? 'F' :
                                 j % 7 == 0 ? 26 :
                                 j % 7 == 3 ? '\"' : 'h')));
                j++;
            } while (j < arr1.length);

            String chars = new String(arr1).intern();
            arr[arrIndex++] = chars;
            i += key;
            if (i >= len) {
                labels = arr;
                break;
            }
            key = s.charAt(i);
        }
    }
}
