package app.ui;

import java.util.List;

/** The data of an indexed level chart: the selected positions as legend entries, charted per record. */
public class ContentOwner {
    private final AppContext context;
    private final List<Record> records;
    private final List<ItemEntry> items;

    public ContentOwner(AppContext context, List<Record> records, List<Node4> nodes) {
        this.context = context;
        this.records = records;
        this.items = ItemEntry.build(context, nodes);
    }

    public List<ItemEntry> getItems() {
        return items;
    }

    public ChartBase getRenderer() {
        IndexFormat chart = new IndexFormat(context, records, items);
        chart.layout(0, 0);
        return chart;
    }
}
