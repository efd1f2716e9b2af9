/*
 * Adds a find function to a list. Ctrl+F anywhere inside the given panel opens a small dialog over
 * the list's visible top-left corner; the dialog is built once, on first need. Searching
 * lowercases the text and walks the list model circularly from the current selection, forward or
 * backward according to a stored flag. A hit becomes the selection and is scrolled into view, and
 * a miss beeps.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListModel;

/** Find popup of a list: Ctrl+F in its panel opens a field, Enter selects the next matching entry, the arrows search on. */
public class FilterPanel {

    private static final String FIND_KEY = "findInList";

    private final JComponent panel;
    private final JList<?> list;
    private final String title;
    private final Window frame;
    private JDialog dialog;
    private JTextField field;
    private boolean backward;

    public FilterPanel(JComponent panel, JList<?> list, String title, Window frame) {
        this.panel = panel;
        this.list = list;
        this.title = title;
        this.frame = frame;
        // Bound in the ancestor map so the shortcut works while any component inside the panel has
        // focus.
        panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK), FIND_KEY);
        panel.getActionMap().put(FIND_KEY, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                open();
            }
        });
    }

    /**
     * These static accessors build the dialog first, so callers never get a null field or dialog.
     */
    static JTextField getField(FilterPanel panel) {
        panel.build();
        return panel.field;
    }

    static void setBackward(FilterPanel panel, boolean backward) {
        panel.backward = backward;
    }

    static JDialog getDialog(FilterPanel panel) {
        panel.build();
        return panel.dialog;
    }

    private void build() {
        if (dialog != null) {
            return;
        }
        dialog = new JDialog(frame, title);
        field = new JTextField(20);
        field.addActionListener(new TextFieldCommitAction(this, null));
        // The field has its own input and action maps, so the same key name here hides the dialog
        // and returns focus to the list instead of reopening it.
        field.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), FIND_KEY);
        field.getActionMap().put(FIND_KEY, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.setVisible(false);
                list.requestFocusInWindow();
            }
        });
        JButton previous = new JButton("\u25b2");
        previous.addMouseListener(new FieldCancelMouseAdapter(this, true));
        JButton next = new JButton("\u25bc");
        next.addMouseListener(new FieldCancelMouseAdapter(this, false));
        JPanel buttons = new JPanel();
        buttons.add(previous);
        buttons.add(next);
        dialog.getContentPane().add(field, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.EAST);
        dialog.pack();
    }

    private void open() {
        build();
        // getLocationOnScreen fails for a component that is not showing, so in that case the
        // dialog keeps its previous position.
        if (list.isShowing()) {
            Point p = list.getLocationOnScreen();
            Point v = list.getVisibleRect().getLocation();
            dialog.setLocation(p.x + v.x, p.y + v.y);
        }
        dialog.setVisible(true);
        field.selectAll();
        field.requestFocusInWindow();
    }

    /** Opens the find field. */
    void show() {
        open();
    }

    void apply(String text) {
        // Empty text is ignored without a beep; when nothing matches, the beep sounds and the
        // selection stays as it was.
        if (text.isEmpty()) {
            return;
        }
        int found = find(text.toLowerCase(Locale.ROOT));
        if (found < 0) {
            java.awt.Toolkit.getDefaultToolkit().beep();
            return;
        }
        list.setSelectedIndex(found);
        list.ensureIndexIsVisible(found);
    }

    void commit(String text) {
        // Resets the direction, so a commit always searches forward, then hides the dialog and
        // hands focus back to the list.
        backward = false;
        apply(text);
        if (dialog != null) {
            dialog.setVisible(false);
        }
        list.requestFocusInWindow();
    }

    private int find(String text) {
        ListModel<?> model = list.getModel();
        int n = model.getSize();
        int from = list.getSelectedIndex();
        // Steps k = 1..n visit every index once and reach the current selection last; for example,
        // n = 5 and from = 3 going forward give 4, 0, 1, 2, 3. Adding n before the modulo keeps
        // negative values in range, and an empty model skips the loop.
        for (int k = 1; k <= n; k++) {
            int index = backward ? ((from - k) % n + n) % n : (from + k + n) % n;
            Object value = model.getElementAt(index);
            if (value != null && value.toString().toLowerCase(Locale.ROOT).contains(text)) {
                return index;
            }
        }
        return -1;
    }
}
