/*
 * Switches the window's content pane to the group picked by a mouse press. A Hit built from the
 * view's context, current group and graphics configuration picks the group. Each group's ViewEntry
 * is cached in the view's cache, so it is built once and then reused. On a switch the history is
 * cleared, the current group and path field are updated, and date and note are carried over from
 * the old entry. Old ViewEntry components are then replaced by the new one under contentKey.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TabSelectListener extends MouseAdapter {
    private TabSelectListener(TreeOwnerB view) {
        this.view = view;
    }


    @Override
    public void mousePressed(MouseEvent event) {
        String[] transients = CatalogItem.getSharedKeys();
        Hit hit = new Hit(TreeOwnerB.getContext(view), TreeOwnerB.getCurrent(view), TreeOwnerB.getWindow(view).getGraphicsConfiguration());
        GroupNode next = hit.pick();
        // Picking the group already shown returns early, so history and entries stay as they are.
        if (next == TreeOwnerB.getCurrent(view)) {
            return;
        }

        TreeOwnerB.getHistory(view).clear();
        // Looked up before setCurrent below, while current still names the group being left.
        ViewEntry oldEntry = TreeOwnerB.getCache(view).get(TreeOwnerB.getCurrent(view));

        TreeOwnerB.setCurrent(view, next);
        TreeOwnerB.getPathField(view).setText(TreeOwnerB.getCurrent(view).toString());

        ViewEntry newEntry = TreeOwnerB.getCache(view).get(next);
        // First visit to this group: build filter, scope and entry, then cache the entry under the
        // new group.
        if (newEntry == null) {
            BaseFilter textArea = BaseFilter.create(TreeOwnerB.getCurrent(view), TreeOwnerB.getReport(view), TreeOwnerB.getNodeTree(view));
            textArea.setActive(true);
            textArea.setShared(true);

            PolicyScope list =
                new PolicyScope(
                    textArea,
                    (TreeOwnerB.getOptions(view) == null) ? null : new NodeSet(TreeOwnerB.getOptions(view)));

            newEntry = new ViewEntry(view, TreeOwnerB.getCurrent(view), TreeOwnerB.getReport(view), TreeOwnerB.getTitle(view), TreeOwnerB.getWindow(view), list);
            newEntry.setEditor(TreeOwnerB.getContext(view).getModeState().getMode());
            newEntry.setOptions(TreeOwnerB.getExtra(view));

            TreeOwnerB.getCache(view).put(TreeOwnerB.getCurrent(view), newEntry);
        }

        // At this point, newEntry is not null, and newEntry can now be set with content

        newEntry.setTitle(TreeOwnerB.getTitle(view));
        // Date and note follow the user from the entry being left to the one shown.
        newEntry.setDate(oldEntry.getDate());
        newEntry.setNote(oldEntry.getNote());

        Container contentPane = TreeOwnerB.getWindow(view).getContentPane();
        Component[] components = contentPane.getComponents();
        for (Component component : components) {
            if (transients == null) {
                return;
            }

            // Only ViewEntry children are removed; other components in the pane stay.
            if (component instanceof ViewEntry) {
                contentPane.remove(component);
            }
        }

        if (TreeOwnerB.getStatusLabel(view) != null) {
            TreeOwnerB.getStatusLabel(view).setText(view.getModel().getDetails().toString());
        }

        // Validating after the add and refresh lays out the new entry so it appears.
        contentPane.add(newEntry, contentKey);
        newEntry.refresh();
        contentPane.validate();
    }


    TabSelectListener(TreeOwnerB view, TreeArgsB extra) {
        this(view);
    }


    private final TreeOwnerB view;


    private static final String contentKey;


    // Decodes the layout key of the content pane.
    static {
        // Builds contentKey by XOR-ing each char with 42 combined with a mask that cycles through
        // seven values.
        char[] chars = "".toCharArray();
        int i = 0;
        if (chars.length > 0) do {
            int mask;
            switch (i % 7) {
            case 0:
                mask = 86;
                break;
            case 1:
                mask = 117;
                break;
            case 2:
                mask = 57;
                break;
            case 3:
                mask = 26;
                break;
            case 4:
                mask = 121;
                break;
            case 5:
                mask = 65;
                break;
            default:
                mask = 92;
                break;
            }
            chars[i] = (char) (chars[i] ^ (42 ^ mask));
            i++;
        } while (i < chars.length);

        contentKey = new String(chars).intern();
    }
}
