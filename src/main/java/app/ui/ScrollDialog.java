/*
 * Shows a caller's component inside a white-backed scroll pane in a modal dialog with an optional
 * icon and a right-aligned toolbar. showDialog builds a fresh JDialog each call with OK, an
 * optional extra action and Cancel, blocks while it is visible, then returns the value that the
 * actions or close handler stored through setResult. showDialogWithBounds builds a similar window
 * without Cancel, logs its computed size and bounds, and returns nothing. isCancelled reads the
 * stored result afterward, and a static labels table filled at class load supplies the layout
 * constraints and log keys.
 */
package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

public class ScrollDialog {
    private final GraphicsConfiguration configuration;
    private final String title;
    /**
     * Created once in the constructor, so both show methods reuse the same scroll pane and wrapped
     * component.
     */
    private final JScrollPane scrollPane;
    private ImageIcon icon;
    private Action action;
    private JDialog dialog;
    /**
     * 0 until setResult is called; isCancelled treats -1 as cancelled.
     */
    private int result;
    /**
     * Read by index: 2 and 4 in showDialog, 5 and 1 as constraints in showDialogWithBounds, 0 and
     * 3 as log keys.
     */
    private static final String[] labels;

    // Unpacks the length-prefixed, XOR-encoded string table.
    static {
        String[] decoded = new String[6];
        byte count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Length of the first segment; later lengths come from the character after each segment.
        char segmentLength = 24;
        int offset = -1;

        segments:
        while(true) {
            if (packed.isEmpty()) break;
            // offset points at a length character, so stepping by one moves to the segment's first
            // character.
            ++offset;
            String segment = packed.substring(offset, offset + segmentLength);
            int stage = -1;

            while(true) {
                switch(stage) {
                    case 0:
                        // Decoded in order, so each labels index matches a segment's position;
                        // this branch uses seed 62, the default branch seed 46.
                        decoded[count++] = decode(segment, 62);
                        offset += segmentLength;
                        if(offset < packedLength) {
                            segmentLength = packed.charAt(offset);
                            break;
                        }

                        break segments;
                    default:
                        decoded[count++] = decode(segment, 46);
                        offset += segmentLength;
                        if(offset < packedLength) {
                            segmentLength = packed.charAt(offset);
                            continue segments;
                        }

                        packed = "";
                        packedLength = packed.length();
                        segmentLength = 5;
                        offset = -1;
                }

                ++offset;
                segment = packed.substring(offset, offset + segmentLength);
                stage = 0;
            }
        }

        labels = decoded;
    }

    // XORs each character with the seed and a seven-entry rolling key; always touches the first character.
    private static String decode(String text, int seed) {
        char[] chars = text.toCharArray();
        int index = 0;

        do {
            int key;
            switch(index % 7) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 82;
                    break;
                case 4:
                    key = 20;
                    break;
                case 5:
                    key = 54;
                    break;
                default:
                    key = 54;
                    break;
            }

            chars[index] = (char)(chars[index] ^ (seed ^ key));
            ++index;
        } while(index < chars.length);

        return (new String(chars)).intern();
    }

    public ScrollDialog(String title, JComponent component, GraphicsConfiguration configuration) {
        this.title = title;
        // The viewport is painted white, so areas the component does not cover show white.
        this.scrollPane = new JScrollPane(component);
        this.configuration = configuration;
        this.scrollPane.getViewport().setBackground(Color.WHITE);
    }

    /**
     * The modal setVisible(true) blocks until the dialog is hidden, so the returned value is the
     * last one stored by setResult, or 0 if none was.
     */
    public int showDialog() {
        JFrame owner = Messages.frameFor(this.title, this.configuration);
        this.dialog = new JDialog(owner, this.title, true);
        // The close button does nothing by itself; DialogCloseHandlerA gets the window event and
        // decides the outcome.
        this.dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.dialog.addWindowListener(new DialogCloseHandlerA(this));
        Container contentPane = this.dialog.getContentPane();
        // No constraint, so in the default BorderLayout the scroll pane fills the center.
        contentPane.add(this.scrollPane);
        if(this.icon != null) {
            JLabel iconLabel = new JLabel(this.icon);
            contentPane.add(iconLabel, labels[2]);
        }

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        // The glue pushes the buttons to the right in the order OK, optional action, Cancel.
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(new ScrollDialogOkAction(this));
        if(this.action != null) {
            toolBar.add(this.action);
        }

        toolBar.add(new ScrollDialogCancelAction(this));
        contentPane.add(toolBar, labels[4]);
        Dimension size = WindowUtils.scaledSize(this.dialog, 50, 50);
        this.dialog.setSize(size);
        WindowUtils.placeOnScreen(this.dialog);
        this.dialog.setVisible(true);
        return this.result;
    }

    /**
     * Unlike showDialog it paints the content pane white, offers no Cancel, uses
     * DialogCloseHandlerB, and logs size and bounds before showing.
     */
    public void showDialogWithBounds() {
        JFrame owner = Messages.frameFor(this.title, this.configuration);
        this.dialog = new JDialog(owner, this.title, true);
        this.dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.dialog.addWindowListener(new DialogCloseHandlerB(this));
        Container contentPane = this.dialog.getContentPane();
        contentPane.setBackground(Color.WHITE);
        contentPane.add(this.scrollPane);
        if(this.icon != null) {
            JLabel iconLabel = new JLabel(this.icon);
            contentPane.add(iconLabel, labels[5]);
        }

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(new ScrollDialogOkAction(this));
        if(this.action != null) {
            toolBar.add(this.action);
        }

        contentPane.add(toolBar, labels[1]);
        // The same 50 and 50 that showDialog passes to scaledSize.
        byte margin = 50;
        Dimension size = WindowUtils.scaledSize(this.dialog, margin, margin);
        this.dialog.setSize(size);
        // scaledSize is called again after setSize, and this second result, not size, is what gets
        // logged under labels[0].
        Dimension loggedSize = WindowUtils.scaledSize(this.dialog, margin, margin);
        Log.logPair(labels[0], loggedSize);
        WindowUtils.placeOnScreen(this.dialog);
        // Read after placeOnScreen so the logged rectangle holds the placed location together with
        // the size.
        Rectangle bounds = this.dialog.getBounds();
        Log.logPair(labels[3], bounds);
        this.dialog.setVisible(true);
    }

    /**
     * True only when result is exactly -1; the initial 0 or any other stored value counts as not
     * cancelled, so it is meaningful only after a show method has returned.
     */
    public boolean isCancelled() {
        return this.result == -1;
    }

    /**
     * Lets the action and handler classes in this package record the outcome; returns the value
     * stored.
     */
    static int setResult(ScrollDialog scrollDialog, int result) {
        scrollDialog.result = result;
        return result;
    }

    /**
     * Null until a show method has run; each show call replaces it.
     */
    static JDialog getDialog(ScrollDialog scrollDialog) {
        return scrollDialog.dialog;
    }
}
