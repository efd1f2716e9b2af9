/*
 * Builds a JSON result from the view tools' nodes: a contexts array of record names, plus a
 * ratings or spans array. That array holds one row per node, with its layer, style and group
 * labels and one string value per context. The two entry points differ only in which node value
 * they read.
 */
package app.ui;

import java.util.List;

/** Writes the value of every position for each requested context: its rating (primary) or its span (secondary). */
final class ContextReports {

    private ContextReports() {
    }

    static void writePrimary(AppContext context, JsonNode output, JsonNode input) {
        write(context, output, input, true);
    }

    static void writeSecondary(AppContext context, JsonNode output, JsonNode input) {
        write(context, output, input, false);
    }

    private static void write(AppContext context, JsonNode output, JsonNode input, boolean primary) {
        List<Record> contexts = contextsOf(context, input);
        JsonNode names = JsonNode.createArray();
        for (Record record : contexts) {
            names.addItem(record.getName());
        }
        JsonNode rows = JsonNode.createArray();
        for (Node4 node : context.getViewTools().getNodes()) {
            JsonNode row = JsonNode.createObject();
            // Missing parts become empty strings, so every row carries all three keys.
            row.put(LabelUtil.LAYER, node.getLayer() == null ? "" : node.getLayer().getTitle());
            row.put(LabelUtil.STYLE, node.getStyle() == null ? "" : node.getStyle().getName());
            row.put(LabelUtil.GROUP, node.getGroup() == null ? "" : node.getGroup().getTitle());
            JsonNode values = JsonNode.createArray();
            for (Record record : contexts) {
                Object value = primary ? node.getColorFor(record) : node.getSpanFor(record);
                // String.valueOf writes "null" for a missing value instead of throwing.
                values.addItem(String.valueOf(value));
            }
            row.put("values", values);
            rows.addItem(row);
        }
        output.put(LabelUtil.CONTEXTS, names);
        output.put(primary ? "ratings" : "spans", rows);
    }

    private static List<Record> contextsOf(AppContext context, JsonNode input) {
        List<Record> contexts = LabelUtil.resolveContexts(context, input);
        // With no contexts requested, Record.NONE followed by the default contexts is used; these
        // are added to the list that resolveContexts returned, so that list must be modifiable.
        if (contexts.isEmpty()) {
            contexts.add(Record.NONE);
            contexts.addAll(context.getCommandBinder().getDefaultContexts());
        }
        return contexts;
    }
}
