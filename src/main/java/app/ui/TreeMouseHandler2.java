/*
 * Handles mouse presses on the left tree of a DualTreeFrame. Each press records the event and the
 * row under the pointer, and a right-button press on a row leads to showMenu. showMenu resolves
 * the row to a node and dispatches on its user object. A childless Item2 gets a popup of
 * LeafLinkAction entries, and an object that DualTreeFrame.asActiveLinkOf maps to a CellState gets
 * its label rebuilt from a two-line summary; when neither applies, the object's class name is
 * logged. The helpers read selectedRow and lastEvent, so they depend on mousePressed having stored
 * them first.
 */
package app.ui;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Mouse listener for the tree: a right click on a row shows a context menu or a summary for its node.
 */
class TreeMouseHandler2 extends MouseAdapter {

    /**
     * Set on each press; it is negative when the press hit no row, and in that case showMenu is
     * not reached.
     */
    private int selectedRow;
    private MouseEvent lastEvent;
    final DualTreeFrame owner;

    TreeMouseHandler2(DualTreeFrame owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        // Stored before the row check so that showNodeMenu can later take the popup's invoker and
        // coordinates from it.
        lastEvent = event;

        Point point = event.getPoint();

        selectedRow = DualTreeFrame.getLeftTree(owner).getRowForLocation(point.x, point.y);
        if (selectedRow < 0) return;
        // Only the right button opens the menu; other buttons just update the stored row and
        // event.
        if (event.getButton() == MouseEvent.BUTTON3) {
            showMenu(event);
        }
    }

    private void showMenu(MouseEvent event) {
        String tag = Config.getSessionTag();

        TreePath path_ = DualTreeFrame.getLeftTree(owner).getPathForRow(selectedRow);
        String tagCopy = tag;

        // getPathForRow returns null for a row outside the tree's current rows, and then nothing
        // is shown.
        if (path_ == null) return;

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path_.getLastPathComponent();
        Object userObject = node.getUserObject();

        // With a null session tag, a NamedEntry node is skipped entirely. With a non-null tag,
        // every check below runs with no early return, so a matching node can get both the menu
        // and the summary and is still logged.
        if (!(userObject instanceof NamedEntry) || tagCopy != null) {

            if (userObject instanceof Item2) {
                showNodeMenu((Item2) userObject);
                if (tagCopy == null) return;
            }

            if (DualTreeFrame.asActiveLinkOf(owner, userObject) != null) {
                showNodeSummary(DualTreeFrame.asActiveLinkOf(owner, userObject), event);
                if (tagCopy == null) return;
            }

            Log.logPair(messages[2], (Object) userObject.getClass().getName());
        }
    }

    private void showNodeMenu(Item2 userObject) {
        // Only items without children get the menu.
        if (userObject.hasChildren()) return;

        Component invoker = (Component) lastEvent.getSource();

        JPopupMenu menu = new JPopupMenu();
        menu.add(new LeafLinkAction(this, userObject, 0));
        menu.add(new LeafLinkAction(this, userObject, 1));
        // The action with index 2 is added only when the context's mode state reports mode 2; the
        // other two actions are always added.
        if (DualTreeFrame.getContext(owner).getModeState().getMode() == 2) {
            menu.add(new LeafLinkAction(this, userObject, 2));
        }

        menu.show(invoker, lastEvent.getX(), lastEvent.getY());
    }

    private void showNodeSummary(CellState userObject, MouseEvent event) {
        List<String> lines = new ArrayList<>();
        lines.add(String.format(messages[3], Messages.getMessage(messages[1]), userObject.getModel()));
        lines.add(String.format(messages[4], Messages.getMessage(messages[0]), userObject.getPeriod()));

        // The filtered result replaces the cell's label. The flag passed is the inverse of the
        // frame's view-only state, and the repaint makes the new label show.
        userObject.setLabel(FilterApplier.apply(lines, userObject.getLabel(), !DualTreeFrame.isViewOnly(owner), Messages.fromEvent(event)));

        DualTreeFrame.getLeftTree(owner).repaint();
    }

    private static final String[] messages;

    // Decodes the messages chunk by chunk from two encoded strings, each with its own seed.
    static {
        // The five slots are shared by both passes, and idx keeps counting across them.
        String[] values = new String[5];
        int idx = 0;
        String s = "";
        int len = s.length();
        int chunkLength = 6;
        int seed = 29;
        boolean secondPart = false;
        int i = -1;
        while (true) {
            if (s.isEmpty()) break;
            i++;
            char[] value = s.substring(i, i + chunkLength).toCharArray();
            int k = 0;
            do {
                // Uses the same seven-step key scheme as the option labels, but the key is also
                // XORed with seed: 29 for the first string and 91 for the second.
                value[k] = (char) (value[k] ^ (seed ^ (k % 7 == 0 ? 88 :
                        k % 7 == 1 ? 115 :
                                k % 7 == 2 ? 58 :
                                        k % 7 == 3 ? 119 :
                                                k % 7 == 4 ? 55 :
                                                        k % 7 == 5 ? 48 :
                                                                36)));
                k++;
            } while (k < value.length);
            values[idx++] = new String(value).intern();
            // Within a string, the character after each chunk gives the next chunk's length. At
            // the end of the first string, decoding switches to the second with chunk length 6, i
            // reset to -1 and seed 91; the end of the second string stops it.
            if ((i += chunkLength) < len) {
                chunkLength = s.charAt(i);
                continue;
            }
            if (secondPart) {
                break;
            }
            s = "";
            len = s.length();
            chunkLength = 6;
            i = -1;
            seed = 91;
            secondPart = true;
        }
        messages = values;
    }
}
