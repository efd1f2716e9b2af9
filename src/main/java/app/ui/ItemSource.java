package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The records a report element lists: the record in focus, else every record of the project.
 */
class ItemSource {

    private final ReportContext context;

    ItemSource(ReportContext context) {
        this.context = context;
    }

    List<Record2> getRecords() {
        List<Record2> records = new ArrayList<>();
        if (context.getRecord() != null) {
            records.add(context.getRecord());
            return records;
        }
        StagedItemList list = context.getApp().getDialogHost();
        for (int i = 0; i < list.getCount(); i++) {
            records.add(list.getItem(i));
        }
        return records;
    }
}
