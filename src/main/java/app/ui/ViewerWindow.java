/*
 * Holds what a viewer frame needs: the session, evaluators keyed by group, the document node and
 * an optional callback. The frame is built only when show runs. The static close marks the window
 * closed, passes 1 to the callback and dismisses it through WindowManager, while cancelAndClose
 * passes 0 instead.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

public class ViewerWindow {

    private final AppContext session;

    private Map<GroupNode, RuleEvaluator> views;

    private final Node2 document;

    private final Callback closeListener;

    private final String title;

    private JFrame frame;

    private boolean closed;

    /**
     * Wraps the single evaluator in a new map under its own key.
     */
    public ViewerWindow(AppContext ctx, RuleEvaluator view, Node2 document, Callback listener) {
        this.session = ctx;
        views = new HashMap<>();
        views.put(view.getKey(), view);
        this.document = document;
        this.closeListener = listener;
        title = document.toString();
    }

    /**
     * Keeps the caller's map itself, not a copy.
     */
    ViewerWindow(AppContext ctx, Map<GroupNode, RuleEvaluator> vrefs, Node2 doc, Callback listener) {
        this.session = ctx;
        this.views = vrefs;
        this.document = doc;
        this.closeListener = listener;
        title = document.toString();
    }

    public void show(GraphicsConfiguration gc) {
        frame = Messages.createFrame(document.toString(), gc);
        // With the default action disabled, closing the window is left to the added listener.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new ViewerWindowListener(this, null));
        TablePanel2 contentPane = new TablePanel2(session, views, document);
        frame.getContentPane().add(contentPane);
        frame.pack();
        WindowManager.show(session, frame);
    }

    private boolean isClosed() {
        return closed;
    }

    private void cancelAndClose() {
        if (closeListener != null) {
            closeListener.onResult(0);
        }
        WindowManager.dismiss(session);
    }

    private void confirmAndClose() {
        if (closeListener != null) {
            closeListener.onResult(1);
        }
        WindowManager.dismiss(session);
    }

    static boolean isClosed(ViewerWindow window) {
        return window.isClosed();
    }

    /**
     * The flag is set before the callback runs, so isClosed already reports true inside it.
     */
    static void close(ViewerWindow window) {
        window.closed = true;
        window.confirmAndClose();
    }
}
