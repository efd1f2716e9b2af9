/*
 * Table cell renderer that draws each value as centred text on an opaque light gray label with the
 * theme's panel border, whatever the selection or focus state.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class DefaultCellRenderer extends JLabel implements TableCellRenderer {
  DefaultCellRenderer() {
    this.setOpaque(true);
    this.setHorizontalAlignment(SwingConstants.CENTER);
    this.setBorder(ThemeDefaults.getPanelBorder());
  }

  /**
   * Layout and repaint requests are ignored because the table only stamps this label into each
   * cell as it paints.
   */
  public void invalidate() {
  }

  public void validate() {
  }

  public void revalidate() {
  }

  public void repaint(long tm, int x, int y, int width, int height) {
  }

  public void repaint(Rectangle rect) {
  }

  public void repaint() {
  }

  public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected, boolean hasFocus, int row, int column) {
    int dbg = ControlFlags.current();
    this.setBackground(Color.LIGHT_GRAY);
    if (object == null) {
      this.setText("");
      if (dbg == 0) {
        return this;
      }
    }

    this.setText(object.toString());
    return this;
  }
}
