package app.ui;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CurveAllocation extends AbstractLeg {

    private final AppContext model;

    private boolean computed;

    private final UnitInstance source;
    private final List<Record> items;
    private final Column context;

    private final ScaleFactor baseRate;
    private final NumberValue baseAmount;
    private Limits adjustedRate;
    private NumberValue adjustedAmount;

    private double[] weights;
    private NumberValue[] amounts;
    private Limits[] rates;
    private NumberValue[] scaledAmounts;

    private ScenarioMap overrides;

    private static final String[] strings;

    CurveAllocation(
            UnitInstance source,
            Column context,
            List<Record> records
    ) {
        this.source = source;
        boolean enabled = DebugFlags.isDetailOn();
        this.items = records;

        Item2 node = source.getDefinition();
        this.model = node.project;
        this.context = context;

        this.baseRate = ScaleFactor.of(source.getSpeed());

        double styleValue = node.getStyleValue(context).getDoubleValue();
        double scopeAmount = source.levelOf(context);

        double percent = styleValue * scopeAmount / 100.0;
        this.baseAmount = NumberValue.fromDouble(model, percent);

        if (percent == 0.0) {
            return;
        }

        this.adjustedRate = Limits.of(percent, baseRate);

        if (model.usesPrimaryMode()) {
            this.adjustedAmount = null;
            if (enabled) {
                return;
            }
        }
        this.adjustedAmount = NumberValue.fromDouble(model, percent * baseRate.getValue());
    }

    private void ensureComputed() {
        boolean enabled = DebugFlags.isDetailOn();
        if (computed) return;
        computed = true;

        Log.log(strings[7]);

        Curve calculator = model.getPrefsStore();

        // --- Apply rate model ---
        int size = items.size();
        RateModel rateModel = RateModel.create(new Context(this, null));

        if (weights == null || weights.length != size) {
            weights = new double[size];
            amounts = new NumberValue[size];
            if (model.usesPrimaryMode()) {
                rates = new Limits[size];
                if (!enabled) {
                    scaledAmounts = new NumberValue[size];
                }
            } else {
                scaledAmounts = new NumberValue[size];
            }
        }

        Arrays.fill(amounts, this.baseAmount);
        if (model.usesPrimaryMode()) {
            Arrays.fill(rates, this.adjustedRate);
            if (!enabled) {
                Arrays.fill(scaledAmounts, adjustedAmount);
            }
        } else {
            Arrays.fill(scaledAmounts, adjustedAmount);
        }

        Record begin = model.getInspector().getOldValue(source);
        int beginDepth = begin == null? 0 : items.indexOf(begin);

        Record end = model.getInspector().getNewValue(source);
        int endDepth = end == null? (items.size() - 1) : items.indexOf(end);

        for (int i = 0; i < items.size(); i++) {
            compute:
            {
                if (i < beginDepth || i > endDepth) {
                    // Zero out
                    amounts[i] = NumberValue.zero();
                    if (rates != null) rates[i] = Limits.ZERO;
                    if (scaledAmounts != null) scaledAmounts[i] = NumberValue.zero();
                    if (enabled) {
                        break compute;
                    }
                }

                double x = Math.max(0, rateModel.weightAt(i));
                if (x < 0 || x > 1) {
                    Log.logFormat(strings[5], i, x);
                }

                double rate = baseAmount.getDoubleValue();

                double curve = Math.max(0, rateModel.fractionAt(i));

                if (curve < 0 || curve > 1) {
                    Log.logFormat(strings[2], i, curve);
                }

                weights[i] = curve;

                if (curve > 0) {
                    rate = calculator.evaluate(rate, curve);
                    amounts[i] = NumberValue.fromDouble(model, rate);
                }

                if (model.usesPrimaryMode()) {
                    rates[i] = Limits.of(rate, baseRate);

                    if (rates[i].magnitude() > adjustedRate.magnitude()) {
                        Log.log(strings[1]);

                        if (!enabled) {
                            double value = rate * baseRate.getValue();
                            scaledAmounts[i] = NumberValue.fromDouble(model, value);
                        }
                    }
                } else {
                    double value = rate * baseRate.getValue();
                    scaledAmounts[i] = NumberValue.fromDouble(model, value);
                }
            }
            if (!enabled) {
                break;
            }
        }
    }

    @Override
    public Percent getDimension() {
        return Percent.of(this.source.levelOf(context));
    }

    @Override
    public CellValue getShape() {
        return CellValue.of(source.levelOf(context));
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
        if (overrides != null
                && overrides.getCell(target) != null) {
            return overrides.getCell(target).rate;
        }

        return baseRate;
    }

    @Override
    public NumberValue getBoundsFor(Record target) {
        if (overrides != null
                && overrides.getCell(target) != null) {
            return overrides.getCell(target).amount;
        }

        if (Record.isNone(target)) {
            return this.baseAmount;
        }

        ensureComputed();
        return this.amounts[target.getDepth()];
    }

    @Override
    public NumberValue getSpanFor(Record target) {
        try {
            if (overrides != null
                    && overrides.getCell(target) != null) {
                return overrides.getCell(target).amount;
            }

            if (Record.isNone(target)) {
                return adjustedAmount;
            }

            ensureComputed();
            return scaledAmounts[target.getDepth()];
        } catch (Exception exception) {
            return adjustedAmount;
        }
    }

    @Override
    public Limits getColorFor(Record target) {
        if (overrides != null
                && overrides.getCell(target) != null) {
            return overrides.getCell(target).limits;
        }

        if (Record.isNone(target)) {
            return adjustedRate;
        }

        ensureComputed();
        return rates[target.getDepth()];
    }

    @Override
    public Item2 getLayer() {
        return source.getDefinition();
    }

    @Override
    public Config getStyle() {
        return source.getVariant();
    }

    @Override
    public Asset getRole() {
        return source.getVariant().getRole();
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

        return this.baseAmount == null
                ? NumberValue.zero()
                : this.baseAmount;
    }

    @Override
    public Limits getColor() {
        if (overrides != null
                && overrides.getCell(Record.NONE) != null) {
            return overrides.getCell(Record.NONE).limits;
        }

        return this.adjustedRate;
    }

    @Override
    public NumberValue getSpan() {
        if (overrides != null
                && overrides.getCell(Record.NONE) != null) {
            return overrides.getCell(Record.NONE).scaledAmount;
        }

        return this.adjustedAmount == null
                ? NumberValue.zero()
                : this.adjustedAmount;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(strings[0]);
        builder.append(this.getLayer().getTitle()).append(strings[4]);
        builder.append(this.source.getVariant().getLabel()).append(strings[6]);

        if (this.context != null) {
            builder.append(context.getName());
        }

        return builder.toString();
    }

    @Override
    public CellState getTransform() {
        return null;
    }

    @Override
    public void reset() {
        computed = false;
    }

    @Override
    public void attach(TreeNode3 item) {
        Log.logTrace(strings[3]);
    }

    @Override
    public List<TreeNode3> getChildren() {
        return Collections.emptyList();
    }

    // Decodes the string table from two length-prefixed cipher blobs
    static {
        String[] decoded = new String[8];
        int count = 0;
        String cipherString = "";
        int cipherLength = "".length();
        int cipherSize = '\u0013';
        int dex = -1;
        int key = 66;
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
                        mask = 20;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 80;
                        break;
                    case 5:
                        mask = 91;
                        break;
                    default:
                        mask = 92;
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
            cipherSize = '\u0002';
            dex = -1;
            key = 84;
            lastPart = true;
        }
        strings = decoded;
    }
}
