/*
 * Renders a tree as indented text and shows it in a read-only dialog of 30 rows by 80 columns. The
 * public constructors only fix which owner types are accepted; actionPerformed then branches on
 * the owner's type to find the tree or view and the window to place the dialog over.
 */
package app.ui;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;

// Shows the tree of the window as indented text in a dialog.
class PreviewAction extends AbstractAction {
    final Object owner;

    PreviewAction(MainWindow2 owner) { this((Object) owner); }

    PreviewAction(ControlWindow owner) { this((Object) owner); }

    PreviewAction(ListOwner owner) { this((Object) owner); }
    PreviewAction(MainWindow3 owner) { this((Object) owner); }

    private PreviewAction(Object owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Window window;
        JTree tree;
        // A MainWindow3 writes its current view itself; with no view nothing is shown.
        if (owner instanceof MainWindow3) {
            BasePanel3 view = ((MainWindow3) owner).currentView();
            if (view == null) {
                return;
            }
            StringWriter text = new StringWriter();
            // Closing the writer at the end of the try flushes all text into the StringWriter
            // before it is read.
            try (PrintWriter out = new PrintWriter(text)) {
                view.writeTo(out, true);
            }
            show(MainWindow3.getFrame((MainWindow3) owner), text.toString());
            return;
        }
        if (owner instanceof MainWindow2) {
            window = MainWindow2.getFrame((MainWindow2) owner);
            tree = MainWindow2.getTree((MainWindow2) owner);
        } else {
            // Other owners find their window from the event, then search it for a tree; no window
            // or no tree ends the action.
            window = CloseAction.windowOf(e);
            tree = window == null ? null : ExportAction2.findTree(window);
        }
        if (tree == null) {
            return;
        }
        StringWriter text = new StringWriter();
        try (PrintWriter out = new PrintWriter(text)) {
            ExportAction2.write(out, tree.getModel(), tree.getModel().getRoot(), 0);
        }
        show(window, text.toString());
    }

    private void show(Window window, String text) {
        JTextArea area = new JTextArea(text, 30, 80);
        area.setEditable(false);
        // The dialog takes the action's NAME as title and is modeless, so the call returns at
        // once.
        JDialog dialog = new JDialog(window, String.valueOf(getValue(NAME)));
        dialog.getContentPane().add(new JScrollPane(area));
        dialog.pack();
        dialog.setLocationRelativeTo(window);
        dialog.setVisible(true);
    }

    private static final String label = "preview";
}
