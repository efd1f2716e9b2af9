package app.ui;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/** Panel showing the grouped legs of a portfolio in a table; changes are passed on to the grouper. */
public abstract class BasePanel extends JPanel {
    protected final PositionGrouper delegate;

    BasePanel(PositionGrouper grouper, AccessMarker marker) {
        super(new GridLayout(1, 1));
        this.delegate = grouper;
    }

    public abstract void refresh(int change);

    public abstract void reload();

    abstract void writeTo(StructuredWriter writer);

    public abstract List<Node4> getRows();

    public abstract ArrayList<Node4> collectRows(boolean add);

    static Tabular getModel(BasePanel panel) {
        if (panel instanceof RecordTablePanel) {
            return RecordTablePanel.getModel((RecordTablePanel) panel);
        }
        return AlternateRecordTablePanel.getModel((AlternateRecordTablePanel) panel);
    }
}
