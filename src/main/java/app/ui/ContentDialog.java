/*
 * Shows a caller-supplied component, or read-only text, in a modal dialog with padding, an
 * optional icon and a right-aligned toolbar. showDialog builds a fresh JDialog on every call and
 * blocks while it is visible. The toolbar actions and close handler write the outcome back through
 * the static setResult and read the window through getDialog, and showDialog then returns that
 * value. showDialogWithLayout builds the same kind of window with only an OK button and returns
 * nothing. Layout constraints and the text pane's content type come from the static labels table
 * filled when the class loads.
 */
package app.ui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

public class ContentDialog {
    private final GraphicsConfiguration configuration;
    private final String title;
    private final JComponent content;
    /**
     * Added as an icon label only when non-null; nothing in this class assigns it.
     */
    private ImageIcon icon;
    private Action action;
    private JDialog dialog;
    /**
     * Stays 0 until setResult is called; showDialog returns whatever it holds once the modal
     * dialog is hidden.
     */
    private int result;
    /**
     * Read by index: 1 and 3 in showDialog, 4 and 0 in showDialogWithLayout, 2 in the text
     * constructor.
     */
    private static final String[] labels;

    // Unpacks the length-prefixed, XOR-encoded string table.
    static {
        String[] decoded = new String[5];
        byte count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Length of the first segment; each later length is read from the character that follows
        // the previous segment.
        char segmentLength = 5;
        int offset = -1;

        segments:
        while(true) {
            if (packed.isEmpty()) break;
            // offset points at a length character, so stepping by one lands on the first character
            // of that segment's text.
            ++offset;
            String segment = packed.substring(offset, offset + segmentLength);
            int stage = -1;

            while(true) {
                switch(stage) {
                    case 0:
                        // Segments are stored in the order they are read, so each labels index
                        // matches a segment's position in the packed string.
                        decoded[count++] = decode(segment, 14);
                        offset += segmentLength;
                        if(offset < packedLength) {
                            segmentLength = packed.charAt(offset);
                            break;
                        }

                        break segments;
                    default:
                        // Segments handled in this branch are decoded with seed 67, those in case
                        // 0 with seed 14.
                        decoded[count++] = decode(segment, 67);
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
                    key = 106;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 5;
                    break;
                case 4:
                    key = 117;
                    break;
                case 5:
                    key = 63;
                    break;
                default:
                    key = 74;
                    break;
            }

            chars[index] = (char)(chars[index] ^ (seed ^ key));
            ++index;
        } while(index < chars.length);

        return (new String(chars)).intern();
    }

    /**
     * The component is used as-is; either show method later replaces its border with the dialog's
     * padding.
     */
    public ContentDialog(String title, JComponent content, GraphicsConfiguration configuration) {
        this.title = title;
        this.content = content;
        this.configuration = configuration;
    }

    /**
     * setContentType runs before setText so the text is interpreted by the editor kit for that
     * content type; the pane is read-only.
     */
    public ContentDialog(String title, String text, GraphicsConfiguration configuration) {
        this.title = title;
        this.configuration = configuration;
        JTextPane textPane = new JTextPane();
        textPane.setContentType(labels[2]);
        textPane.setEditable(false);
        textPane.setText(text);
        this.content = textPane;
    }

    /**
     * Adds a toolbar button between OK and Cancel; it must be set before showDialog, which builds
     * the toolbar, and showDialogWithLayout ignores it.
     */
    public void setAction(Action action) {
        this.action = action;
    }

    /**
     * setVisible(true) on a modal JDialog blocks until the dialog is hidden, so the return value
     * is the last one stored through setResult, or 0 if none was.
     */
    public int showDialog() {
        JFrame owner = Messages.frameFor(this.title, this.configuration);
        this.dialog = new JDialog(owner, this.title, true);
        // The window's close button does nothing on its own; DialogCloseHandlerC receives the
        // window event and decides what happens.
        this.dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.dialog.addWindowListener(new DialogCloseHandlerC(this));
        Container contentPane = this.dialog.getContentPane();
        // 5 px top and bottom, 10 px left and right; this replaces any border the content already
        // had.
        Border border = BorderFactory.createEmptyBorder(5, 10, 5, 10);

        JToolBar toolBar;
        try {
            this.content.setBorder(border);
            // Added without a constraint, which in the content pane's default BorderLayout places
            // it in the center.
            contentPane.add(this.content);
            if(this.icon != null) {
                JLabel iconLabel = new JLabel(this.icon);
                contentPane.add(iconLabel, labels[1]);
            }

            toolBar = new JToolBar();
            toolBar.setFloatable(false);
            // The glue takes up the spare width first, pushing the buttons to the right in the
            // order OK, optional action, Cancel.
            toolBar.add(Box.createHorizontalGlue());
            toolBar.add(new ContentDialogOkAction(this));
            if(this.action != null) {
                toolBar.add(this.action);
            }
        } catch (Exception e) {
            throw e;
        }

        toolBar.add(new ContentDialogCancelAction(this));
        contentPane.add(toolBar, labels[3]);
        // The size comes from WindowUtils.scaledSize with 50 and 50, and is applied before
        // placement and showing.
        Dimension size = WindowUtils.scaledSize(this.dialog, 50, 50);
        this.dialog.setSize(size);

        try {
            // For any content that is not a JScrollPane the cast throws ClassCastException and the
            // catch below skips the rewind; for a scroll pane the reset to the top is queued on
            // the event thread rather than run now.
            JScrollPane scrollPane = (JScrollPane)this.content;
            SwingUtilities.invokeLater(() -> {
                scrollPane.getVerticalScrollBar().setValue(0);
            });
        } catch (Exception e) {
            // The content is not a scroll pane; nothing to rewind.
        }

        WindowUtils.placeOnScreen(this.dialog);
        this.dialog.setVisible(true);
        return this.result;
    }

    /**
     * Like showDialog but with only an OK button, close handler DialogCloseHandlerD, constraints
     * labels[4] and labels[0], no extra action and no return value.
     */
    public void showDialogWithLayout() {
        JFrame owner = Messages.frameFor(this.title, this.configuration);
        this.dialog = new JDialog(owner, this.title, true);
        this.dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.dialog.addWindowListener(new DialogCloseHandlerD(this));
        Container contentPane = this.dialog.getContentPane();
        Border border = BorderFactory.createEmptyBorder(5, 10, 5, 10);
        this.content.setBorder(border);
        contentPane.add(this.content);
        if(this.icon != null) {
            JLabel iconLabel = new JLabel(this.icon);
            contentPane.add(iconLabel, labels[4]);
        }

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(new ContentDialogOkAction(this));
        contentPane.add(toolBar, labels[0]);
        Dimension size = WindowUtils.scaledSize(this.dialog, 50, 50);
        this.dialog.setSize(size);
        WindowUtils.placeOnScreen(this.dialog);
        this.dialog.setVisible(true);
    }

    /**
     * Lets the action and handler classes in this package store the outcome; returns the value it
     * stored.
     */
    static int setResult(ContentDialog contentDialog, int result) {
        contentDialog.result = result;
        return result;
    }

    /**
     * Null until a show method has built the dialog; each show call replaces it.
     */
    static JDialog getDialog(ContentDialog contentDialog) {
        return contentDialog.dialog;
    }
}
