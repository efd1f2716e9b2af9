package app.ui;

import java.util.BitSet;

/** The nodes of one series and range across several columns, with their column names joined. */
public class ColumnValue extends SeriesValue {

    public ColumnValue(AppContext context, Node4 first) {
        super(context, first);
    }

    public String joinNames() {
        BitSet groups = new BitSet();
        for (Node4 part : getParts()) groups.set(part.getGroup().getParent());

        StringBuilder result = new StringBuilder();
        for (Column column : CommandRegistry.getEntries()) {
            if (groups.get(column.getId())) {
                if (result.length() > 0) result.append(", ");
                result.append(column.getLabel());
            }
        }
        return result.toString();
    }
}
