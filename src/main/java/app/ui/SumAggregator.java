package app.ui;

/**
 * Adds up the bounds values of the cells added.
 */
class SumAggregator extends Aggregator {
    SumAggregator(AppContext provider) {
        super(provider);
    }

    @Override
    NumberValue combine(NumberValue current, NumberValue value) {
        return NumberValue.sum(provider, current, value);
    }
}
