package app.ui;

import java.util.HashMap;
import java.util.Map;

/** The items of a report by lower-case title, taken when the report has been read. */
public class ReportIndex {

    private final Map<String, CatalogItem> itemsByTitle = new HashMap<>();

    public ReportIndex(Report report) {
        for (CatalogItem item : report.getFlatItems()) {
            if (item.getTitle() != null) {
                itemsByTitle.put(item.getTitle().toLowerCase(), item);
            }
        }
    }
}
