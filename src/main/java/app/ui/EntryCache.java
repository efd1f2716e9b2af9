/*
 * Keeps per-key lists of eight element types, per-report maps of CatalogItem lists, and per-key
 * string attribute maps, all in unsynchronized HashMaps. Getters return the stored list itself, or
 * null when the key was never set or was removed. Setters store a non-null list under the key. For
 * a null list they remove the entry, then either return or go on to the put, depending on the
 * ReportContext sentinel value.
 */
package app.ui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds lists of entries of several kinds keyed by string identifiers, lists keyed by tool definition and name, and attribute maps keyed by string.
 */
public class EntryCache {

    private final Map<String, List<GroupNode>> groupNodesByKey = new HashMap<>();
    private final Map<String, List<Column>> columnsByKey = new HashMap<>();
    private final Map<String, List<Record>> recordsByKey = new HashMap<>();
    private final Map<String, List<Layer>> layersByKey = new HashMap<>();
    private final Map<String, List<Item2>> node3sByKey = new HashMap<>();
    private final Map<String, List<Asset>> assetsByKey = new HashMap<>();
    private final Map<String, List<Item>> itemsByKey = new HashMap<>();
    private final Map<String, List<Node2>> node2sByKey = new HashMap<>();
    /**
     * Two levels: the outer map is keyed by Report and each inner map by string; inner maps are
     * created on first write.
     */
    private final Map<Report, Map<String, List<CatalogItem>>> nodeBasesByTool = new HashMap<>();
    private final Map<String, Map<String, String>> attributes = new HashMap<>();

    /**
     * Returns null for an unknown key, so callers must check before iterating.
     */
    List<GroupNode> getGroupNodes(String key) {
        return groupNodesByKey.get(key);
    }

    List<Column> getColumns(String key) {
        return columnsByKey.get(key);
    }

    List<Record> getRecords(String key) {
        return recordsByKey.get(key);
    }

    List<Layer> getLayers(String key) {
        return layersByKey.get(key);
    }

    List<Item2> getNode3s(String key) {
        return node3sByKey.get(key);
    }

    List<Asset> getAssets(String key) {
        return assetsByKey.get(key);
    }

    List<Item> getItems(String key) {
        return itemsByKey.get(key);
    }

    List<Node2> getNode2s(String key) {
        return node2sByKey.get(key);
    }

    void setGroupNodes(String key, List<GroupNode> value) {
        var _PHANTOM = ReportContext.getSentinel();
        if (value == null) {
            groupNodesByKey.remove(key);
            // With a sentinel of 0 a null value removes the key and stops; with any other value
            // execution falls through and null is stored under the key.
            if (_PHANTOM == 0) return;
        }
        groupNodesByKey.put(key, value);
    }

    void setRecords(String key, List<Record> value) {
        var _PHANTOM = ReportContext.getSentinel();
        if (value == null) {
            recordsByKey.remove(key);
            if (_PHANTOM == 0) return;
        }
        recordsByKey.put(key, value);
    }

    void setLayers(String key, List<Layer> value) {
        var _PHANTOM = ReportContext.getSentinel();
        if (value == null) {
            layersByKey.remove(key);
            if (_PHANTOM == 0) return;
        }
        layersByKey.put(key, value);
    }

    void setNode3s(String key, List<Item2> value) {
        var _PHANTOM = ReportContext.getSentinel();
        if (value == null) {
            node3sByKey.remove(key);
            if (_PHANTOM == 0) return;
        }
        node3sByKey.put(key, value);
    }

    void setAssets(String key, List<Asset> value) {
        var _PHANTOM = ReportContext.getSentinel();
        if (value == null) {
            assetsByKey.remove(key);
            if (_PHANTOM == 0) return;
        }
        assetsByKey.put(key, value);
    }

    void setItems(String key, List<Item> value) {
        // Unlike the other setters this reads getSentinelB and returns on a non-zero value, so the
        // zero case is the one that falls through to the put.
        var _PHANTOM = ReportContext.getSentinelB();
        if (value == null) {
            itemsByKey.remove(key);
            if (_PHANTOM != 0) return;
        }
        itemsByKey.put(key, value);
    }

    void setNode2s(String key, List<Node2> value) {
        var _PHANTOM = ReportContext.getSentinel();
        if (value == null) {
            node2sByKey.remove(key);
            if (_PHANTOM == 0) return;
        }
        node2sByKey.put(key, value);
    }

    void setNodeBases(Report tool, String key, List<CatalogItem> value) {
        var _PHANTOM = ReportContext.getSentinel();
        // The inner map is created even when value is null, so a removal still leaves an empty map
        // registered for the tool.
        Map<String, List<CatalogItem>> m = nodeBasesByTool.get(tool);
        if (m == null) {
            m = new HashMap<>();
            nodeBasesByTool.put(tool, m);
        }
        if (value == null) {
            m.remove(key);
            if (_PHANTOM == 0) return;
        }
        m.put(key, value);
    }

    /**
     * No null check here: a null map is stored as a value, not treated as a removal.
     */
    public void setAttributes(String key, Map<String, String> value) {
        attributes.put(key, value);
    }

    public Map<String, String> getAttributes(String key) {
        return attributes.get(key);
    }
}
