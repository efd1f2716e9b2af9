package app.ui;

/**
 * Keeps the largest bounds value of the cells added.
 */
class MaxAggregator extends Aggregator {
    MaxAggregator(AppContext provider) {
        super(provider);
    }

    @Override
    NumberValue combine(NumberValue current, NumberValue value) {
        return NumberValue.max(provider, current, value);
    }
}
