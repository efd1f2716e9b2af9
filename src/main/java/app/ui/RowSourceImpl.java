package app.ui;

import java.util.Collection;
import java.util.List;

/**
 * Takes the rows, columns and profiles of a table from the lists its command element names.
 */
class RowSourceImpl implements RowSource {

    private final ReportContext context;

    RowSourceImpl(ReportContext context) {
        this.context = context;
    }

    @Override
    public List<Item2> rows() {
        return context.getItems(context.getSelection());
    }

    @Override
    public List<Column> columns() {
        return context.forIndex(context.getIndex());
    }

    @Override
    public Collection<GroupNode> filter() {
        return context.resolveNodes(context.getNodeSelection());
    }
}
