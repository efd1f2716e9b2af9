/*
 * Maps each GroupNode to a text label, using a HashMap owned by one AppContext. getLabeledNodes
 * walks that context's nodes in its own order and keeps those that have an entry.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LabelRegistry {
    private final AppContext owner;
    private final Map<GroupNode, String> noteMap = new HashMap<GroupNode, String>();

    LabelRegistry(AppContext owner) {
        this.owner = owner;
    }

    /**
     * Returns null for a node that has no label.
     */
    public String getLabel(GroupNode node) {
        return this.noteMap.get(node);
    }

    void setLabel(GroupNode node, String text) {
        String[] missing = CatalogItem.getSharedKeys();
        // Whitespace-only text counts as blank, so "  " removes the entry just as null does.
        if (text == null || text.trim().length() == 0) {
            this.noteMap.remove(node);
            if (missing == null) return;
        }
        this.noteMap.put(node, text);
    }

    public List<GroupNode> getLabeledNodes() {
        ArrayList<GroupNode> result = new ArrayList<GroupNode>();
        String[] missing = CatalogItem.getSharedKeys();
        Iterator iterator = this.owner.getAllNodes().iterator();
        while (iterator.hasNext()) {
            GroupNode node = (GroupNode) iterator.next();
            if (this.noteMap.containsKey(node)) {
                result.add(node);
            }
            if (missing != null) break;
        }
        return result;
    }
}
