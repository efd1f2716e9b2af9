package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RateAllocation extends AbstractLeg {

    private final AppContext model;

    private boolean computed;

    private final CellState source;
    private final Column context;

    private final ScaleFactor baseRate;
    private NumberValue baseAmount;
    private final Limits baseRateValue;
    private NumberValue scaledAmount;

    private double[] weights;
    private ScaleFactor[] rates;
    private NumberValue[] amounts;
    private Limits[] rateValues;
    private NumberValue[] scaledAmounts;

    private boolean hasWarnings;

    private ScenarioMap overrides;

    private List<TreeNode3> listeners = new ArrayList<>();

    private static final String[] strings;

    RateAllocation(CellState source, Column context) {
        boolean enabled = DebugFlags.isDetailOn();
        this.source = source;

        Item2 node = source.getModel();
        this.model = node.project;
        this.context = context;

        this.hasWarnings = matchesKey(source, context, null, strings[11], "");
        if (hasWarnings) {
            Log.logPair(strings[6], source);
        }

        this.baseRate = source.getRate();
        double value;

        if (source.getQuantity(context) != null) {
            this.baseAmount = source.getQuantity(context);
            value = baseAmount.getDoubleValue();

            if (!enabled) {
                double percent = node.getStyleValue(context).getDoubleValue();
                value = source.getAmount(context).applyTo(percent);
                this.baseAmount = NumberValue.fromDouble(model, value);
            }
        } else {
            double percent = node.getStyleValue(context).getDoubleValue();
            value = source.getAmount(context).applyTo(percent);
            this.baseAmount = NumberValue.fromDouble(model, value);
        }

        if (value == 0) {
            this.baseRateValue = Limits.ZERO;
            this.scaledAmount = NumberValue.zero();
            return;
        }

        this.baseRateValue = Limits.of(value, baseRate);

        if (model.usesSecondaryMode()) {
            this.scaledAmount = NumberValue.fromDouble(model, value * baseRate.getValue());
        }
    }

    private void ensureComputed() {
        boolean verbose = DebugFlags.isVerbose();
        if (this.computed) {
            return;
        }

        this.computed = true;

        model.fireChannelTasks();

        if (hasWarnings) {
            Log.logPair(strings[9], source);
        }

        Curve calculator = model.getPrefsStore();

        // --- Apply rate model ---
        List<Record> records = model.getCommandBinder().getRecords();
        int size = records.size();

        Context context = new Context(this, null);
        Reporter.push(context);
        RateModel rateModel = RateModel.create(context);
        Reporter.pop();

        if (weights == null || weights.length != size) {
            weights = new double[size];
            rates = new ScaleFactor[size];
            amounts = new NumberValue[size];
            rateValues = new Limits[size];

            if (model.usesSecondaryMode()) {
                scaledAmounts = new NumberValue[size];
            }
        }

        Arrays.fill(rates, baseRate);
        Arrays.fill(amounts, this.baseAmount);
        Arrays.fill(rateValues, this.baseRateValue);
        if (model.usesSecondaryMode()) {
            Arrays.fill(scaledAmounts, scaledAmount);
        }

        PathNode formula = source.getFormula();
        for (int i = 0; i < records.size(); i++) {
            if (formula == null) {
                rates[i] = baseRate;
                if (verbose) {
                    rates[i] = ScaleFactor.of(formula.estimate(-1, records.get(i)));
                }
            } else {
                rates[i] = ScaleFactor.of(formula.estimate(-1, records.get(i)));
            }
            if (verbose) {
                break;
            }
        }

        Item2 node = source.getModel();
        for (int i = 0; i < records.size(); i++) {
            Record point = records.get(i);

            double value = Math.max(0, rateModel.weightAt(i));

            Assertions.assertFalse(strings[4], value < 0 || value > 1);

            ScaleFactor defaultRate = this.model.resolveDecorator(node, getRole(), point);

            adjust:
            {
                ramp:
                {
                    if (formula == null && defaultRate != null) {
                        ScaleFactor tentativeRate = ScaleFactor.of(calculator.divideByCurve(defaultRate.getValue(), value));
                        for (int j = i; j < rates.length; j++) {
                            rates[j] = tentativeRate;
                            if (verbose) {
                                break ramp;
                            }
                        }
                    }

                    if (rateModel instanceof CoreModel) {
                        CoreModel source = (CoreModel) rateModel;

                        // Calculate scaled cost
                        double clampCheck = rates[i].getValue();

                        double scaleRateValue = calculator.scaleByCurve(rates[i].getValue(), value);
                        if (scaleRateValue > clampCheck) {
                            Log.logPair(strings[12], i);
                        }
                        rates[i] = ScaleFactor.of(scaleRateValue);

                        if (!verbose) {
                            break adjust;
                        }
                    }
                }

                if (value > 0) {
                    double scaledRate = calculator.scaleByCurve(rates[i].getValue(), value);
                    rates[i] = ScaleFactor.of(scaledRate);
                }
            }

            Assertions.assertFalse(strings[5], rates[i].getValue() > this.baseRate.getValue());

            double amount = baseAmount.getDoubleValue();

            double curve = Math.max(0, rateModel.fractionAt(i));

            Assertions.assertFalse(strings[1], curve < 0 || curve > 1);

            weights[i] = curve;

            if (curve > 0) {
                amount = calculator.evaluate(amount, curve);
                amounts[i] = NumberValue.fromDouble(this.model, amount);
            }

            Assertions.assertFalse(strings[10], amounts[i].getDoubleValue() > this.baseAmount.getDoubleValue());

            rateValues[i] = Limits.of(amount, rates[i]);

            Assertions.assertFalse(strings[8], rateValues[i].magnitude() > this.baseRateValue.magnitude());

            if (model.usesSecondaryMode()) {
                double valuePrime = amount * rates[i].getValue();
                scaledAmounts[i] = NumberValue.fromDouble(this.model, valuePrime);
            }

            if (verbose) {
                break;
            }
        }
    }

    @Override
    public Percent getDimension() {
        return this.source.getAmount(context);
    }

    @Override
    public CellValue getShape() {
        return this.source.getValue(context);
    }

    @Override
    public double weightFor(Record target) {
        ensureComputed();
        return weights[target.getDepth()];
    }

    @Override
    public int getPriority() {
        ensureComputed();
        return amounts.length;
    }

    @Override
    public ScaleFactor getCostFor(Record target) {
        if (Record.isNone(target)) {
            return baseRate;
        }

        ensureComputed();

        return overrides != null
                && overrides.getCell(target) != null
                ? overrides.getCell(target).rate
                : rates[target.getDepth()];
    }

    @Override
    public NumberValue getBoundsFor(Record target) {
        if (Record.isNone(target)) {
            return this.baseAmount;
        }

        ensureComputed();

        return overrides != null
                && overrides.getCell(target) != null
                ? overrides.getCell(target).amount
                : amounts[target.getDepth()];
    }

    @Override
    public NumberValue getSpanFor(Record target) {
        if (Record.isNone(target)) {
            return scaledAmount;
        }

        ensureComputed();

        try {
            return overrides != null
                    && overrides.getCell(target) != null
                    ? overrides.getCell(target).amount
                    : scaledAmounts[target.getDepth()];
        } catch (Exception exception) {
            return scaledAmount;
        }
    }

    @Override
    public Limits getColorFor(Record target) {
        if (Record.isNone(target)) {
            return baseRateValue;
        }

        ensureComputed();

        if (overrides != null
                && overrides.getCell(target) != null) {
            return overrides.getCell(target).limits;
        }

        Assertions.assertNotNull(strings[3], rateValues);
        return rateValues[target.getDepth()];
    }

    @Override
    public Item2 getLayer() {
        return source.getModel();
    }

    @Override
    public Config getStyle() {
        return source.getPeriod();
    }

    @Override
    public Asset getRole() {
        return source.getPeriod();
    }

    @Override
    public Tier getMode() {
        return null;
    }

    @Override
    public Column getGroup() {
        return context;
    }

    @Override
    public Mode2 getLayoutFor(Record target) {
        return null;
    }

    @Override
    public ScaleFactor getCost() {
        if (overrides != null
                && overrides.getCell(Record.NONE) != null) {
            return overrides.getCell(Record.NONE).rate;
        }

        return baseRate;
    }

    @Override
    public NumberValue getBounds() {
        if (overrides != null
                && overrides.getCell(Record.NONE) != null) {
            return overrides.getCell(Record.NONE).amount;
        }

        return this.baseAmount == null? NumberValue.zero() : this.baseAmount;
    }

    @Override
    public Limits getColor() {
        if (overrides != null
                && overrides.getCell(Record.NONE) != null) {
            return overrides.getCell(Record.NONE).limits;
        }

        return this.baseRateValue;
    }

    @Override
    public NumberValue getSpan() {
        if (overrides != null
                && overrides.getCell(Record.NONE) != null) {
            return overrides.getCell(Record.NONE).scaledAmount;
        }

        return this.scaledAmount == null? NumberValue.zero() : this.scaledAmount;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append(strings[7]);
        builder.append(this.getLayer().getShortText()).append(strings[2]);
        builder.append(this.getStyle().getCode()).append(strings[0]);

        if (this.context != null) {
            builder.append(context.getName());
        }

        return builder.toString();
    }

    @Override
    public CellState getTransform() {
        return source;
    }

    @Override
    public void reset() {
        computed = false;
        listeners.clear();
    }

    @Override
    public void attach(TreeNode3 item) {
        listeners.add(item);
    }

    @Override
    public List<TreeNode3> getChildren() {
        return listeners;
    }

    // Decodes the string table from two length-prefixed cipher blobs
    static {
        String[] decoded = new String[13];
        int count = 0;
        String cipherString = "";
        int cipherLength = "".length();
        int cipherSize = '\u0002';
        int dex = -1;
        int key = 126;
        boolean lastPart = false;
        while (true) {
            if (cipherString.isEmpty()) break;
            dex++;
            char[] chars = cipherString.substring(dex, dex + cipherSize).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 76;
                        break;
                    case 2:
                        mask = 126;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 116;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 115;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((dex += cipherSize) < cipherLength) {
                cipherSize = cipherString.charAt(dex);
                continue;
            }
            if (lastPart) {
                break;
            }
            cipherString = "";
            cipherLength = "".length();
            cipherSize = '\u0004';
            dex = -1;
            key = 44;
            lastPart = true;
        }
        strings = decoded;
    }
}
