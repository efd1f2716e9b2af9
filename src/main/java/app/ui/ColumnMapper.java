package app.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the columns of a weight sheet laid out as a table: the first column names the item, every other header cell
 * names an asset, and each cell below holds the item's weight for that asset.
 */
public class ColumnMapper {
    private final Map<Integer, Asset> assets = new HashMap<>();

    public ColumnMapper(Section header) {
        for (int i = 1; i < header.size(); i++) {
            String name = PrimaryMapper.text(header, i);
            if (name == null) {
                continue;
            }
            Asset asset = AssetRegistry.find(name);
            if (asset != null) {
                assets.put(i, asset);
            } else {
                AppLogger.logOnceUnknown(name);
            }
        }
    }

    /** @return true when the row names an item and has a cell besides */
    public boolean isSkippable(Section row) {
        return PrimaryMapper.text(row, 0) != null && row.size() > 1;
    }

    public String readValue(Section row) {
        return PrimaryMapper.text(row, 0);
    }

    public Asset getEntry(int column) {
        return assets.get(column);
    }

    public Value getDescriptor(Section row, int column) {
        return Value.parse(PrimaryMapper.text(row, column));
    }
}
