/*
 * Builds and immediately shows a dialog with a toolbar above a GraphPanel in a scroll pane. The
 * toolbar holds fit and zoom buttons, a percentage field and a close action, all created with this
 * object. The zoom factor starts at 1.0 and is kept here. Static accessors expose the field,
 * panel, model and dialog and store a new factor, as ZoomFieldListener2 does when the field is
 * submitted.
 */
package app.ui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

/**
 * Specialised <code>GraphPanel</code> within a dialog,
 * so it can be zoomed.
 */
public class ZoomDialog {

    /**
     * Read once per instance; when set, the toolbar leaves out the fit and zoom buttons.
     */
    private final boolean readOnly = Edition.isUnverified();
    private final AppContext model;
    private final GraphPanel panel;
    private final JDialog dialog;
    private JTextField zoomField;
    private double zoom = 1.0;
    private static final String toolBarConstraint;

    static {
        // The toolbar constraint is built by XOR-ing each character with 122 ^ key, key cycling by
        // index mod 7; the length guard keeps the do-while body off an empty array.
        char[] chars = "".toCharArray();
        int i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 20;
                    break;
                case 4:
                    key = 34;
                    break;
                case 5:
                    key = 72;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (122 ^ key));
            i++;
        } while (i < chars.length);
        toolBarConstraint = new String(chars).intern();
    }

    public ZoomDialog(AppContext model, String title,
            Window parent, TreeWindow window3) {
        this.model = model;
	dialog = new JDialog(parent);
	dialog.setTitle(title);
	// buildToolBar runs before panel is assigned, so the toolbar parts receive this object rather
	// than the panel.
	JToolBar bar = buildToolBar();
	Container p = dialog.getContentPane();
	p.add(bar, toolBarConstraint);
	panel = new GraphPanel(model, dialog, window3);
	p.add(new JScrollPane(panel));
	// The size is scaled by WindowUtils from 80 and 100, and the dialog is centred before
	// setVisible, so it first appears in position.
	dialog.setSize(WindowUtils.scaledSize(dialog, 80, 100));
        WindowUtils.center(dialog);
	dialog.setVisible(true);
    }

    private JToolBar buildToolBar() {
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        if (!readOnly) {
            bar.add(new FitButton(this));
            bar.add(new ZoomInButton(this));
            bar.add(new ZoomOutButton(this));
	}
	// The field is added in read-only mode too, so a typed percentage still changes the zoom
	// there.
	zoomField = new JTextField();
	zoomField.setColumns(5);
	// Capping the maximum at the preferred five-column size stops the toolbar from stretching the
	// field.
	Dimension size = zoomField.getPreferredSize();
	zoomField.setMaximumSize(size);
	// The field starts with the initial factor 1.0 formatted as a percentage.
	String str = NumberFormatter.formatPercent(zoom);
	zoomField.setText(str);
        zoomField.addActionListener(
                new ZoomFieldListener2(this));
	bar.add(zoomField);
	// The glue pushes the close action to the far end of the toolbar.
	bar.add(Box.createHorizontalGlue());
	bar.add(Box.createHorizontalGlue());
	bar.add(new CloseAction(dialog));
        return bar;
    }

    public void setShown(boolean aFlag) {
	dialog.setVisible(aFlag);
    }

    static JTextField getZoomField(ZoomDialog owner) {
        return owner.zoomField;
    }

    /**
     * Stores the factor without touching the field or the panel and returns it unchanged.
     */
    static double setZoom(ZoomDialog owner, double zoom) {
        owner.zoom = zoom;
        return zoom;
    }

    static double getZoom(ZoomDialog owner) {
        return owner.zoom;
    }

    static GraphPanel getPanel(ZoomDialog owner) {
        return owner.panel;
    }

    static AppContext getModel(ZoomDialog owner) {
        return owner.model;
    }

    static JDialog getDialog(ZoomDialog owner) {
        return owner.dialog;
    }

}
