package app.ui;

/**
 * Combines the bounds values of the cells added to it into one result; {@link #reset()} starts over.
 */
abstract class Aggregator {
    protected final AppContext provider;
    private NumberValue result = NumberValue.zero();

    Aggregator(AppContext provider) {
        this.provider = provider;
    }

    abstract NumberValue combine(NumberValue current, NumberValue value);

    void add(Node4 cell, Record set) {
        NumberValue value = set == null ? cell.getBounds() : cell.getBoundsFor(set);
        result = combine(result, value);
    }

    NumberValue getResult() {
        return result;
    }

    void reset() {
        result = NumberValue.zero();
    }
}
