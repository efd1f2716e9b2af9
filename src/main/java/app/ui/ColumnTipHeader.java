package app.ui;

import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

// Header with column-specific tooltips.
public class ColumnTipHeader extends JTableHeader {
    private String[] toolTips;

    public ColumnTipHeader(TableColumnModel columnModel, String[] toolTips) {
        super(columnModel);
        this.toolTips = toolTips;
    }

    // Returns the tooltip for the column under the event point.
    @Override
    public String getToolTipText(MouseEvent event) {
        int index = columnAtPoint(event.getPoint());
        try {
            return toolTips[index];
        } catch (Exception e) {
            return null;
        }
    }
}
