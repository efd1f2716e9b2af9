/*
 * Report settings for one element, built either from an XML options node and filter context, or
 * from bare bounds for a plain range check. Items pass exclusion and an optional item filter set
 * by prepare, and numbers pass the min/max range.
 */
package app.ui;

import java.util.Collections;
import java.util.Set;

/** Options of a report element deciding which items and values are shown and how labels and values are written. */
public class ValueFilter {
    final LinkFormatter rowSink;
    private final Report target;
    private final XmlNode options;
    private final int variant;
    private final ValueMode valueMode;
    private final Set<Node2> excluded;
    private final double minimum;
    private final double maximum;
    private BaseFilter itemFilter;

    public ValueFilter(Report target, XmlNode options, ReportContext context, FilterContext filters) {
        this.target = target;
        this.options = options;
        // With no options there is no link formatter, and the label variant defaults to 2.
        this.rowSink = options == null ? null : new LinkFormatter(options);
        this.variant = options == null ? 2 : options.getAttributeInt("labels", 2);
        this.valueMode = filters.getFormatter();
        this.excluded = filters.selectExcluded(Registry.getNodeTree());
        // The bounds must be read after the options field is assigned, because readBound reads it.
        // A missing or unparsable bound leaves that side open, so min="5" with no max accepts 5
        // and above.
        this.minimum = readBound("min", Double.NEGATIVE_INFINITY);
        this.maximum = readBound("max", Double.POSITIVE_INFINITY);
    }

    public ValueFilter(double minimum, double maximum) {
        this.target = null;
        this.options = null;
        this.rowSink = null;
        this.variant = 2;
        // The range-only form always uses mode M and excludes no nodes.
        this.valueMode = ValueMode.M;
        this.excluded = Collections.emptySet();
        this.minimum = minimum;
        this.maximum = maximum;
    }

    private double readBound(String key, double def) {
        String text = options == null ? null : options.getAttribute(key);
        if (text == null || text.trim().isEmpty()) {
            return def;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public int getVariant() {
        return variant;
    }

    public ValueMode getValueMode() {
        return valueMode;
    }

    public String getCategory() {
        return options == null ? null : options.getAttribute("category");
    }

    /**
     * Call this before accepts(CatalogItem) to apply a method filter. A null method or a missing
     * target clears the filter, so only exclusions apply.
     */
    public void prepare(GroupNode method) {
        itemFilter = (method == null || target == null) ? null : BaseFilter.create(method, target);
    }

    public boolean accepts(CatalogItem item) {
        if (item == null) {
            return false;
        }
        Node2 header = item.getHeader();
        // An item whose header is excluded is rejected before the item filter is consulted. Items
        // without a header skip this check.
        if (header != null && excluded.contains(header)) {
            return false;
        }
        return itemFilter == null || itemFilter.accepts(item);
    }

    public boolean accepts(double value) {
        // NaN fails outright, and both bounds are inclusive, so with min 0 and max 10, both 0 and
        // 10 pass.
        return !Double.isNaN(value) && value >= minimum && value <= maximum;
    }

    public String formatLabel(TreeNode3 node) {
        return TreeNode3.getLabel(node);
    }
}
