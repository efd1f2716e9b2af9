package app.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The aliases read with a node tree: for each key, the names given for it, in file order.
 */
public class AliasTable {

    private final Map<String, List<String>> names = new LinkedHashMap<>();

    public AliasTable() {
    }

    public void put(String key, String name) {
        List<String> list = names.computeIfAbsent(key, k -> new ArrayList<>());
        if (name != null && !list.contains(name)) {
            list.add(name);
        }
    }
}
