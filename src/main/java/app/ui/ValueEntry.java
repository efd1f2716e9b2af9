package app.ui;

import java.util.Collections;
import java.util.List;

public class ValueEntry extends TreeEntry
{
    private CellState value;
    private TreeEntry parent;
    private String label;
    // The stored value shown in the second column and compared with the computed value in buildTable.
    String current;
    // The override written by updateCell; null when there is none.
    String override;

    @Override
    String getText()
    {
        return label;
    }

    @Override
    public String toString()
    {
        return label;
    }

    @Override
    public Object getValue()
    {
        return value;
    }

    @Override
    public List getChildren()
    {
        return Collections.EMPTY_LIST;
    }

    @Override
    public TreeEntry getParent()
    {
        return parent;
    }

    @Override
    public Object[] getExtras()
    {
        return super.getExtras();
    }

}
