package app.ui;

/** Tree row for a linked pair of items and the rule that carries the first item's columns to the second's. */
public class PairItem {
    private final Item2 first;
    private final Item2 second;
    private final Rule rule;

    public PairItem(Item2 first, Item2 second, Rule rule) {
        this.first = first;
        this.second = second;
        this.rule = rule == null ? Rule.ZERO : rule;
    }

    public PairItem(Item2 first, Item2 second) {
        this(first, second, first == second ? Rule.ONE : Rule.ZERO);
    }

    public Item2 getFirst() {
        return first;
    }

    public Item2 getSecond() {
        return second;
    }

    public Rule getRule() {
        return rule;
    }

    public float getWeight(Column from, Column to) {
        return rule.get(from, to) / 100f;
    }

    @Override
    public String toString() {
        return second == null ? "" : String.valueOf(second);
    }
}
