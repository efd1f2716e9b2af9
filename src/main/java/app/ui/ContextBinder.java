/*
 * Answers tier lookups for one project from the static TierTable. Denominations are created lazily
 * and cached per index, and numeric values map to the nearest tier. XML or text expressions become
 * NumberValues through tier labels or parsed numbers. Several methods are plain aliases of others.
 */
package app.ui;

/** Binds the tier table to one project: a denomination and value per tier level. */
public class ContextBinder {

    private final AppContext context;

    private Denomination[] denominations;

    public ContextBinder(AppContext context) {
        this.context = context;
    }

    public int count() {
        return TierTable.size();
    }

    public Denomination getDenomination(int index) {
        // The cache is rebuilt, dropping every cached denomination, whenever the table's size
        // differs from the cache.
        if (denominations == null || denominations.length != count()) {
            denominations = new Denomination[count()];
        }
        // The index is clamped into range, so -1 gives tier 0 and any index past the end gives the
        // last tier.
        int i = Math.max(0, Math.min(index, denominations.length - 1));
        if (denominations[i] == null) {
            denominations[i] = new Denomination(context, i, TierTable.get(i));
        }
        return denominations[i];
    }

    public NumberValue get(int index) {
        return new NumberValue(getDenomination(index));
    }

    public NumberValue getValue(int index) {
        return get(index);
    }

    public int get(double value) {
        // Tier boundaries are geometric means of neighbouring values: with tiers 1, 4 and 16,
        // value 3 fails 3 >= sqrt(4·16)=8 but passes 3 >= sqrt(1·4)=2, giving tier 1. Values below
        // every boundary, NaN included, give 0.
        for (int i = count() - 1; i > 0; i--) {
            if (value >= Math.sqrt(TierTable.get(i - 1) * TierTable.get(i))) {
                return i;
            }
        }
        return 0;
    }

    public double valueAt(int index) {
        return TierTable.get(index);
    }

    public double weightOf(int level) {
        return TierTable.get(level);
    }

    public double getWeightFor(int rank) {
        return weightOf(rank);
    }

    public NumberValue resolveNumber(int index, double value) {
        if (index < 0) {
            return NumberValue.zero();
        }
        return NumberValue.fromIndexAndValue(context, index, value);
    }

    public Extension getStyle(int level) {
        return new Extension(context, level, TierTable.get(level), null, null);
    }

    public NumberValue readNumber(XmlNode node) {
        return NumberValue.readFrom(context, node);
    }

    public NumberValue readValue(XmlNode node) {
        return readNumber(node);
    }

    public NumberValue read(XmlNode node) {
        return readNumber(node);
    }

    public NumberValue evaluate(XmlNode node) {
        if (node == null) {
            return NumberValue.zero();
        }
        // An element with attributes is read as a stored number; otherwise its text is evaluated
        // as an expression.
        if (!node.getAttributes().isEmpty()) {
            return readNumber(node);
        }
        return evaluate(node.getText());
    }

    public NumberValue evaluate(String expression) {
        if (expression == null || expression.isBlank()) {
            return NumberValue.zero();
        }
        String text = expression.trim();
        // Tier labels are tried first, ignoring case; text that is neither a label nor a number
        // gives zero.
        for (int i = 0; i < count(); i++) {
            if (text.equalsIgnoreCase(TierTable.label(i))) {
                return get(i);
            }
        }
        try {
            return NumberValue.fromDouble(context, Double.parseDouble(text));
        } catch (NumberFormatException e) {
            return NumberValue.zero();
        }
    }
}
