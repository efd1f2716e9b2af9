/*
 * Table cell renderer that shows each value centred on an opaque light gray label with the theme's
 * panel border. It keeps Swing's normal layout and repaint behaviour rather than overriding it.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class TextCellRenderer extends JLabel implements TableCellRenderer {
  TextCellRenderer() {
    this.setOpaque(true);
    this.setHorizontalAlignment(SwingConstants.CENTER);
    this.setBorder(ThemeDefaults.getPanelBorder());
  }

  public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected, boolean hasFocus, int row, int column) {
    boolean debug = CellFormatter2.isActive();
    this.setBackground(Color.LIGHT_GRAY);
    // Null becomes empty text, returned early when CellFormatter2.isActive() is true.
    if (object == null) {
      this.setText("");
      if (debug) {
        return this;
      }
    }

    this.setText(object.toString());
    return this;
  }
}
