/*
 * Builds and immediately shows a dialog with a toolbar and a scrolled NodeGraphView of the model.
 * The zoom-out, zoom-in and fit actions are added only when Edition.isUnverified() is false; the
 * zoom field, auto-fit check box and close action are always there. The listeners get this object
 * and reach its private fields through the static accessors. zoom holds the value last stored
 * through setZoom.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.Window;
import java.util.List;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class SettingsDialog3 {
  /**
   * When true the zoom and fit buttons are left out; fixed at construction.
   */
  private final boolean readOnly;
  private final AppContext model;
  private NodeGraphView view;
  private JDialog dialog;
  private JTextField zoomField;
  /**
   * Zoom factor, 1.0 meaning 100%, shown as a percent in zoomField.
   */
  private double zoom = 1.0;
  private JCheckBox autoFitBox;

  /**
   * The toolbar is built first so zoomField exists. The view goes into the content pane's default
   * BorderLayout center, and the dialog is sized through WindowUtils, centered and shown before
   * the constructor returns.
   */
  public SettingsDialog3(AppContext model, String title, Window owner) {
    this.readOnly = Edition.isUnverified();
    this.model = model;
    this.dialog = new JDialog(owner);
    this.dialog.setTitle(title);
    JToolBar tb = buildToolBar();
    // labels[0] is the BorderLayout constraint that places the toolbar.
    this.dialog.getContentPane().add(tb, labels[0]);
    this.view = new NodeGraphView(model);
    this.dialog.getContentPane().add(new JScrollPane(this.view));
    this.dialog.setSize(WindowUtils.computeSize(this.dialog, 80, 100));
    WindowUtils.centerOnScreen(this.dialog);
    this.dialog.setVisible(true);
  }

  private JToolBar buildToolBar() {
    JToolBar tb = new JToolBar();
    tb.setFloatable(false);
    if (!this.readOnly) {
      tb.add(new ZoomOutAction(this));
      tb.add(new ZoomInAction(this));
      tb.add(new FitAction(this));
    }
    this.zoomField = new JTextField();
    this.zoomField.setColumns(5);
    Dimension preferred = this.zoomField.getPreferredSize();
    // Capping the maximum size at the preferred size keeps the toolbar from stretching the field
    // across the bar.
    this.zoomField.setMaximumSize(preferred);
    this.zoomField.setText(NumberFormatter.formatPercent(this.zoom));
    this.zoomField.addActionListener(new ZoomFieldListener3(this));
    tb.add(this.zoomField);
    // Glue on both sides of the check box centers it and pushes the close action to the far end.
    tb.add(Box.createHorizontalGlue());
    this.autoFitBox = new JCheckBox(labels[1]);
    this.autoFitBox.addActionListener(new AutoFitAction(this));
    tb.add(this.autoFitBox);
    tb.add(Box.createHorizontalGlue());
    tb.add(new CloseAction(this.dialog));
    return tb;
  }

  public void setDialogVisible(boolean visible) {
    this.dialog.setVisible(visible);
  }

  public void refresh() {
    this.view.rebuild();
  }

  public void setItems(List<Object> items) {
    this.view.setItems(items);
  }

  /**
   * Static accessors give the listener classes in this package access to private fields.
   */
  static JTextField getZoomField(SettingsDialog3 dialog) {
    return dialog.zoomField;
  }

  /**
   * Returns the value just assigned.
   */
  static double setZoom(SettingsDialog3 dialog, double z) {
    return dialog.zoom = z;
  }

  static double getZoom(SettingsDialog3 dialog) {
    return dialog.zoom;
  }

  static NodeGraphView getView(SettingsDialog3 dialog) {
    return dialog.view;
  }

  static AppContext getModel(SettingsDialog3 dialog) {
    return dialog.model;
  }

  static JDialog getDialog(SettingsDialog3 dialog) {
    return dialog.dialog;
  }

  static JCheckBox getAutoFitBox(SettingsDialog3 dialog) {
    return dialog.autoFitBox;
  }

  /**
   * labels[1] is the auto-fit check box text.
   */
  private static final String[] labels;

  // decodes the packed label strings
  static {
    String[] result = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    // The first chunk is 5 characters; each later chunk's length is read from the character just
    // after the previous chunk.
    int chunkLength = 5;
    int pos = -1;
    while (true) {
      if (packed.isEmpty()) { labels = result; break; }
      pos++;
      char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        // Each character is XORed with 59 combined with a mask that cycles every 7 positions.
        switch (index % 7) {
          case 0:
            mask = 99;
            break;
          case 1:
            mask = 98;
            break;
          case 2:
            mask = 126;
            break;
          case 3:
            mask = 97;
            break;
          case 4:
            mask = 126;
            break;
          case 5:
            mask = 88;
            break;
          default:
            mask = 35;
            break;
        }
        chars[index] = (char) (chars[index] ^ (59 ^ mask));
        index++;
      } while (index < chars.length);
      result[count++] = new String(chars).intern();
      // pos is left on the next length character, and the pos++ at the loop top steps past it.
      if ((pos += chunkLength) >= packedLength) {
        labels = result;
        break;
      }
      chunkLength = packed.charAt(pos);
    }
  }
}
