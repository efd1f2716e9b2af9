/*
 * Keeps the Node4 parts of one value in order, the first given to the constructor. It combines
 * them per record: aggregate sums getBoundsFor, total sums getSpanFor, and combine keeps the
 * highest color level. Series, format and valueOf read the first part, and range reads the last.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/** The nodes of one series and range, summed into one value per record. */
public class SeriesValue {

    private final AppContext context;
    private final List<Node4> parts = new ArrayList<>();

    public SeriesValue(AppContext context, Node4 first) {
        this.context = context;
        parts.add(first);
    }

    public void add(Node4 node) {
        parts.add(node);
    }

    /**
     * Returns the live list, so a change made through it changes later sums and the range.
     */
    public List<Node4> getParts() {
        return parts;
    }

    /**
     * The constructor always adds a part, so get(0) here and in the other readers has an element
     * to return.
     */
    public Item2 getSeries() {
        return parts.get(0).getLayer();
    }

    public Item2 getRange() {
        return parts.get(parts.size() - 1).getLayer();
    }

    public Asset getFormat() {
        return parts.get(0).getRole();
    }

    public ScaleFactor valueOf(Record record) {
        return parts.get(0).getCostFor(record);
    }

    public NumberValue aggregate(Record record) {
        // Starts from NumberValue.zero and folds each part in through NumberValue.sum with the
        // context.
        NumberValue result = NumberValue.zero();
        for (Node4 part : parts) {
            result = NumberValue.sum(context, result, part.getBoundsFor(record));
        }
        return result;
    }

    public ColorLevel combine(Record record) {
        ColorLevel result = Limits.EMPTY;
        for (Node4 part : parts) {
            result = ColorLevel.maxLevel(result, part.getColorFor(record));
        }
        return result;
    }

    public NumberValue total(Record record) {
        NumberValue result = NumberValue.zero();
        for (Node4 part : parts) {
            result = NumberValue.sum(context, result, part.getSpanFor(record));
        }
        return result;
    }
}
