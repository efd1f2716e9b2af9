/*
 * Groups several Node4 bindings that share the layer and role of the first one. Per context, it
 * sums their bounds and spans and takes their highest color level. joinNames lists the labels of
 * the registry entries whose ids match the bindings' parent groups.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class SeriesAggregate {

    private final AppContext         chart;
    /**
     * Never empty, because the constructor adds the first binding, so the calls that read index 0
     * cannot fail on an empty list.
     */
    private final List<Node4> parts = new ArrayList<>();

    SeriesAggregate(AppContext chart, Node4 first) {
        this.chart = chart;
        parts.add(first);
    }

    public void add(Node4 binding) {
        parts.add(binding);
    }

    public Node4 first() {
        return parts.get(0);
    }

    public Item2 getLayer() {
        return parts.get(0).getLayer();
    }

    public Asset getFormat() {
        return parts.get(0).getRole();
    }

    public String joinNames() {
        BitSet groups = new BitSet();
        // A BitSet removes duplicate groups, so two bindings under the same parent contribute one
        // label.
        for (Node4 part : parts) groups.set(part.getGroup().getParent());

        String result = "";
        // Labels follow the order of the registry entries, not the order in which the bindings
        // were added.
        for (Column attribute : CommandRegistry.getEntries()) {
            if (groups.get(attribute.getId())) {
                if (result.length() > 0) result += separator;
                result += attribute.getLabel();
            }
        }
        return result;
    }

    public ScaleFactor valueOf(Record context) {
        // Only the first binding's cost is used, unlike the summing methods below.
        return parts.get(0).getCostFor(context);
    }

    public NumberValue aggregate(Record context) {
        NumberValue result = NumberValue.zero();
        for (Node4 part : parts) {
            NumberValue value = part.getBoundsFor(context);
            // Sums through the chart so that NumberValue.sum can apply chart-specific rules,
            // starting from zero.
            result = NumberValue.sum(chart, result, value);
        }
        return result;
    }

    public ColorLevel combine(Record context) {
        ColorLevel result = Limits.EMPTY;
        for (Node4 part : parts) {
            // Starts from Limits.EMPTY and keeps the higher level at each step, so the result is
            // the strongest color across all parts.
            result = ColorLevel.maxLevel(result, part.getColorFor(context));
        }
        return result;
    }

    public NumberValue total(Record context) {
        NumberValue result = NumberValue.zero();
        for (Node4 part : parts) {
            NumberValue value = part.getSpanFor(context);
            result = NumberValue.sum(chart, result, value);
        }
        return result;
    }

    private static final String separator = "";

}
