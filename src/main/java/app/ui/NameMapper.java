/*
 * The constructor narrows the node set by the group node and, unless that leaves everything
 * excluded, rates the report's item trees bottom-up into resultsByItem. rateNode, accepts and
 * describe only read that map, following reference links to their targets. mapName works apart
 * from the map and strips bean-style get, set and is prefixes.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

/** Rates the catalog items of one report for a group node and maps method names to the names of the fields they access. */
public class NameMapper {
    private final Report tool;
    private final GroupNode node;
    private final Map<CatalogItem, Rating> resultsByItem;

    public NameMapper(Report tool, GroupNode node) {
        this(tool, node, NodeEvaluator.createState(node.getOwner()));
    }

    public NameMapper(Report tool, GroupNode node, NodeSet state) {
        this.resultsByItem = new HashMap<CatalogItem, Rating>();
        this.tool = tool;
        this.node = node;
        // filterByKind and allExcluded act on the caller's state object. When everything is
        // excluded the map stays empty and every rating lookup returns null.
        state.filterByKind(node);
        if (state.allExcluded()) {
            return;
        }
        for (CatalogItem item : tool.getItems()) {
            evaluate(item, state);
        }
    }

    private void evaluate(CatalogItem item, NodeSet state) {
        if (item == null) {
            return;
        }
        Rating best = null;
        for (CatalogItem child : item.getChildren()) {
            evaluate(child, state);
            best = Rating.best(best, resultsByItem.get(child));
        }
        // If no child gave a rating, as for a leaf, the item is rated itself from the count
        // remaining in the state; otherwise it keeps the best child rating.
        if (best == null) {
            best = Rating.create(item, state.countRemaining(), 0);
        }
        resultsByItem.put(item, best);
    }

    public Report getTool() {
        return tool;
    }

    public GroupNode getNode() {
        return node;
    }

    public Rating rateNode(CatalogItem item) {
        if (item == null) {
            return null;
        }
        if (item instanceof ReferenceLink) {
            CatalogItem target = ((ReferenceLink) item).getTarget();
            if (target == null) {
                return null;
            }
            return rateNode(target);
        }
        return resultsByItem.get(item);
    }

    public boolean accepts(CatalogItem item) {
        return node.allowsMethod(item) && rateNode(item) != null;
    }

    public String describe(CatalogItem item) {
        if (!accepts(item)) {
            return "";
        }
        return rateNode(item).toString();
    }

    public String mapName(MethodInfo method) {
        String name = method.getName();
        int start;
        if (name.startsWith("get") || name.startsWith("set")) {
            start = 3;
        } else if (name.startsWith("is")) {
            start = 2;
        } else {
            return "";
        }
        if (name.length() <= start || !Character.isUpperCase(name.charAt(start))) {
            return "";
        }
        // getValue gives value and isEmpty gives empty, while get, getvalue, issue and size give
        // an empty string.
        return Character.toLowerCase(name.charAt(start)) + name.substring(start + 1);
    }
}
