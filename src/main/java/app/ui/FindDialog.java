/*
 * Keeps one find popup per tree: an undecorated JDialog holding a text field, built on the first
 * open and reused afterwards. Typed characters on the tree and Ctrl+F on the panel both open it.
 * save(text) rebuilds the list of every tree path with refresh, then looks forward or backward
 * from the selection, wrapping around. release removes the key listener and Ctrl+F binding and
 * disposes the popup.
 */
package app.ui;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/** Type-to-find popup of a tree: typing in the tree (or Ctrl+F in its panel) opens a field, Enter selects the next matching node. */
class FindDialog {

    /**
     * The same key names the panel's Ctrl+F action and the field's Escape action. They sit in
     * different components' maps, so they do not clash.
     */
    private static final String FIND_KEY = "findInTree";

    private final JComponent panel;
    private final JTree tree;
    private final String title;
    private final Window frame;
    /**
     * Kept in a field so that release can remove this exact listener instance.
     */
    private final KeyListener treeKeys;
    private JDialog window;
    private JTextField field;
    /**
     * Every path of the model in pre-order, collapsed branches included. It is rebuilt by refresh
     * before each save, and it is null before the first save and after release.
     */
    private List<TreePath> paths;
    private String lastText = "";
    private boolean backward;

    FindDialog(JComponent panel, JTree tree, String title, Window frame) {
        this.panel = panel;
        this.tree = tree;
        this.title = title;
        this.frame = frame;
        this.treeKeys = new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();
                // Only Ctrl, Alt and Meta block the shortcut. Shift is allowed, so capital letters
                // also open the field.
                int mods = e.getModifiersEx() & (InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK | InputEvent.META_DOWN_MASK);
                // Any printable, non-space character opens the field seeded with that character,
                // and the key event is consumed.
                if (mods == 0 && c != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(c) && !Character.isWhitespace(c)) {
                    open(String.valueOf(c));
                    e.consume();
                }
            }
        };
        tree.addKeyListener(treeKeys);
        // Because the binding uses WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, Ctrl+F works while focus is
        // anywhere inside the panel, not only on the tree.
        panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK), FIND_KEY);
        panel.getActionMap().put(FIND_KEY, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                open(lastText);
            }
        });
    }

    static JTextField getField(FindDialog dialog) {
        return dialog.field;
    }

    static Window getWindow(FindDialog dialog) {
        return dialog.window;
    }

    static void setBackward(FindDialog dialog, boolean backward) {
        dialog.backward = backward;
    }

    private void open(String text) {
        // The popup is built on the first open only. Later opens just reset the text and position.
        if (window == null) {
            window = new JDialog(frame, title);
            window.setUndecorated(true);
            field = new JTextField(20);
            field.setToolTipText(title);
            field.addActionListener(new TextFieldSaveAction(this, null));
            field.addFocusListener(new OwnerFocusListener(this));
            // Escape in the field hides the popup and gives focus back to the tree without
            // searching.
            field.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), FIND_KEY);
            field.getActionMap().put(FIND_KEY, new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    close();
                    tree.requestFocusInWindow();
                }
            });
            window.getContentPane().add(field);
            window.pack();
        }
        field.setText(text);
        // getLocationOnScreen throws when the tree is not showing, hence the check. The popup
        // covers the top-left of the tree's visible part: a tree at screen (100,200) scrolled by
        // (0,40) puts it at (100,240).
        if (tree.isShowing()) {
            Point p = tree.getLocationOnScreen();
            Point v = tree.getVisibleRect().getLocation();
            window.setLocation(p.x + v.x, p.y + v.y);
        }
        window.setVisible(true);
        field.requestFocusInWindow();
    }

    /** Opens the find field with the last text searched for. */
    void show() {
        open(lastText);
    }

    void save(String text) {
        // Empty text returns early and keeps the previous lastText.
        if (text.isEmpty()) {
            return;
        }
        lastText = text;
        // Rebuilding here means nodes added or removed since the last search are taken into
        // account.
        refresh();
        // Lowercased with Locale.ROOT, the same way findAfter lowercases each label, so the
        // comparison is consistent.
        TreePath found = findAfter(tree.getSelectionPath(), text.toLowerCase(Locale.ROOT));
        if (found != null) {
            // makeVisible expands the ancestors, which is needed because paths include nodes
            // inside collapsed branches.
            tree.makeVisible(found);
            tree.setSelectionPath(found);
            tree.scrollPathToVisible(found);
            close();
            tree.requestFocusInWindow();
        } else {
            // On no match it beeps and leaves the popup open so the text can be edited.
            java.awt.Toolkit.getDefaultToolkit().beep();
        }
    }

    private TreePath findAfter(TreePath start, String text) {
        int n = paths.size();
        // When there is no selection, or it is not in the list, indexOf gives -1, so a forward
        // search starts at index 0.
        int from = start == null ? -1 : paths.indexOf(start);
        int step = backward ? -1 : 1;
        // When searching backward with no usable start, from becomes n, so the first candidate is
        // the last path.
        if (from < 0 && backward) {
            from = n;
        }
        for (int k = 1; k <= n; k++) {
            // The double modulo keeps negative values in range. With n=4, from=0 and backward, k=1
            // gives (-1%4+4)%4 = 3. The start path itself comes last, at k=n, and with n=0 the
            // loop does not run.
            TreePath path = paths.get(((from + step * k) % n + n) % n);
            Object node = path.getLastPathComponent();
            // Compares against the text the tree itself converts the node to, not the raw payload.
            String label = tree.convertValueToText(node, false, false, tree.getModel().isLeaf(node), 0, false);
            if (label != null && label.toLowerCase(Locale.ROOT).contains(text)) {
                return path;
            }
        }
        return null;
    }

    void refresh() {
        paths = new ArrayList<>();
        TreeModel model = tree.getModel();
        Object root = model == null ? null : model.getRoot();
        if (root != null) {
            collect(model, new TreePath(root));
        }
    }

    /**
     * Adds the path, then recurses into each child in model order, giving pre-order.
     */
    private void collect(TreeModel model, TreePath path) {
        paths.add(path);
        Object node = path.getLastPathComponent();
        for (int i = 0, n = model.getChildCount(node); i < n; i++) {
            collect(model, path.pathByAddingChild(model.getChild(node, i)));
        }
    }

    void close() {
        if (window != null) {
            window.setVisible(false);
        }
    }

    /**
     * Hides the popup before disposing it. The nulled fields make a later open build a fresh
     * popup.
     */
    void release() {
        close();
        tree.removeKeyListener(treeKeys);
        panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .remove(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK));
        panel.getActionMap().remove(FIND_KEY);
        if (window != null) {
            window.dispose();
            window = null;
            field = null;
        }
        paths = null;
    }
}
