/*
 * Reads a weight sheet by column position: the constructor scans the header row once, storing the
 * index of each keyword column found ignoring case and of each other name that CommandRegistry
 * resolves, and fails unless item and asset are both present. Each reader then takes a data row
 * and uses the stored index; an absent column stays -1, which text() turns into null, so optional
 * fields fall back to defaults. isDataRow and hasLiteral tell which kind a row is before its
 * fields are read.
 */
package app.ui;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps the columns of a weight sheet laid out by field: a header row names the item, asset, weight, mode, fixed
 * and selection columns and one column per command; each following row is one weight entry or a selection.
 */
public class PrimaryMapper {
    static final String ITEM = "item";
    static final String ASSET = "asset";
    static final String WEIGHT = "weight";
    static final String MODE = "mode";
    static final String FIXED = "fixed";
    static final String SELECT = "select";

    /**
     * -1 means the header had no such column; a repeated header name keeps its last index.
     */
    private int itemColumn = -1;
    private int assetColumn = -1;
    private int weightColumn = -1;
    private int modeColumn = -1;
    private int fixedColumn = -1;
    private int selectColumn = -1;
    private final Map<Column, Integer> valueColumns = new LinkedHashMap<>();

    public PrimaryMapper(Section header) throws ObfuscatedException {
        for (int i = 0; i < header.size(); i++) {
            String name = text(header, i);
            if (name == null) {
                continue;
            }
            if (name.equalsIgnoreCase(ITEM)) {
                itemColumn = i;
            } else if (name.equalsIgnoreCase(ASSET)) {
                assetColumn = i;
            } else if (name.equalsIgnoreCase(WEIGHT)) {
                weightColumn = i;
            } else if (name.equalsIgnoreCase(MODE)) {
                modeColumn = i;
            } else if (name.equalsIgnoreCase(FIXED)) {
                fixedColumn = i;
            } else if (name.equalsIgnoreCase(SELECT)) {
                selectColumn = i;
            } else {
                Column column = CommandRegistry.find(name);
                if (column != null) {
                    valueColumns.put(column, i);
                }
            }
        }
        if (itemColumn < 0 || assetColumn < 0) {
            throw new ObfuscatedException(ITEM + ", " + ASSET);
        }
    }

    /**
     * Blank and whitespace-only cells become null, so callers test one case; e.g. "  7 " gives
     * "7".
     */
    static String text(Section row, int column) {
        if (column < 0) {
            return null;
        }
        String cell = row.cell(column);
        if (cell == null) {
            return null;
        }
        cell = cell.trim();
        return cell.isEmpty() ? null : cell;
    }

    public boolean hasLiteral(Section row) {
        // A literal row has a select cell and no item; a row with both counts as data.
        return selectColumn >= 0 && row.cell(selectColumn) != null && text(row, itemColumn) == null;
    }

    public String readLiteral(Section row) {
        // Meant to follow hasLiteral, which checks the select column exists; unlike text() it
        // returns the trimmed cell even when it is blank.
        String cell = row.cell(selectColumn);
        return cell == null ? null : cell.trim();
    }

    public boolean isDataRow(Section row) {
        return text(row, itemColumn) != null;
    }

    public ClassNode readNode(Section row) {
        String name = text(row, itemColumn);
        if (name == null) {
            return null;
        }
        ClassNode node = Registry.getTypeRegistry().find(name);
        if (node == null) {
            AppLogger.logOnceUnknown(name);
        }
        return node;
    }

    public Asset readAsset(Section row) {
        String name = text(row, assetColumn);
        Asset asset = AssetRegistry.find(name);
        // A missing asset name is not logged; only a named asset the registry cannot find is.
        if (asset == null && name != null) {
            AppLogger.logOnceUnknown(name);
        }
        return asset;
    }

    public double readWeight(Section row) {
        String text = text(row, weightColumn);
        if (text == null) {
            return 0.0;
        }
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public Mode2 readLayout(Section row) {
        return Mode2.parse(text(row, modeColumn));
    }

    /** @return the command's share in percent: a fraction (0.5) or a percentage (50%), -1 when not given */
    public int readValue(Section row, Column column) {
        Integer index = valueColumns.get(column);
        String text = index == null ? null : text(row, index);
        if (text == null) {
            return -1;
        }
        try {
            if (text.endsWith("%")) {
                // With a percent sign the number is taken as is: "50%" and "49.6 %" both give 50.
                return Math.round(Float.parseFloat(text.substring(0, text.length() - 1).trim()));
            }
            float value = Float.parseFloat(text);
            // Without it the value is a fraction: "0.5" gives 50, "0.125" gives 13 after rounding,
            // a negative gives -1, and unparsable text gives -1 too.
            return value < 0 ? -1 : Math.round(value * 100);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public boolean isFlagged(Section row) {
        String text = text(row, fixedColumn);
        if (text == null) {
            return false;
        }
        // Only these four spellings count as set; anything else, such as "no", is false.
        return text.equalsIgnoreCase("true") || text.equalsIgnoreCase("yes") || text.equalsIgnoreCase("x")
                || text.equals("1");
    }
}
