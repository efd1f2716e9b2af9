package app.ui;

/**
 * A position valued for a holding item: the position's node, the holding and the accounts it is booked on, with its
 * values, alternative values and rates per record.
 */
public interface Entry {
    void recalculate();

    Node4 getPosition();

    Item2 getHolder();

    Item2 getPortfolio();

    Column getAccount();

    Column getMainAccount();

    Column getAccountField();

    Config getTradeInfo();

    Asset getSettings();

    Percent getPricing();

    CellValue getLimits();

    ScaleFactor getCashFlowAt(Record record);

    Mode2 getLotFor(Record record);

    NumberValue getBaseValue();

    NumberValue valueAt(Record record);

    NumberValue getFallbackValue();

    NumberValue altValueAt(Record record);

    ColorLevel getRate();

    ColorLevel rateAt(Record record);
}
