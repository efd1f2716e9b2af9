/*
 * Shows a separate tooltip for each column of a table header. setColumnTooltip fills a
 * column-to-text map. On each mouse move over the header, the column under the pointer is found
 * and the header's tooltip is set from that map, but only when the pointer has entered a different
 * column.
 */
package app.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ColumnHeaderTooltipListener extends MouseMotionAdapter {
    @Override
    public void mouseMoved(MouseEvent evt) {
        JTableHeader header = (JTableHeader) evt.getSource();
        TableColumnModel cm = header.getTable().getColumnModel();
        int column = cm.getColumnIndexAtX(evt.getX());
        TableColumn hitColumn = null;
        // getColumnIndexAtX gives -1 past the last column, which leaves hitColumn null, so the
        // lookup then uses a null key.
        if (column >= 0) {
            hitColumn = cm.getColumn(column);
        }
        // Comparing by identity with the last column stops the tooltip from being reset on every
        // pixel of movement within one column.
        if (hitColumn != lastColumn) {
            header.setToolTipText(tooltips.get(hitColumn));
            lastColumn = hitColumn;
        }
    }

    Map<TableColumn, String> tooltips = new HashMap();

    TableColumn lastColumn;

    public void setColumnTooltip(TableColumn column, String tooltip) {
        Messages[] palettes = WindowUtils.getPalettes();
        if (tooltip == null) {
            tooltips.remove(column);
            if (palettes == null) return;
        }
        tooltips.put(column, tooltip);
    }
}
