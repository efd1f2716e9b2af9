/*
 * Turns an amount and a rate into a percent and maps that percent onto the color list of
 * ColorLevels, giving one base color and a text label. The level is the percent times one less
 * than the color count, rounded and clamped, so percents 0 to 100 span all colors and the hundreds
 * of the level pick the color. A negative amount means no value: level -1, white and an empty
 * label. The many static factories and getters hand back the same values under different names.
 */
package app.ui;

import java.awt.Color;

/**
 * A color level computed from an amount in percent and a rate: the product is the
 * percent, the level runs in steps of 100 per level color of {@link ColorLevels}.
 */
public class Limits extends ColorLevel {

    /**
     * Amount -1 gives percent -1, so EMPTY and NO_LEVEL, the same instance, have no level; ZERO
     * has percent 0, level 0 and the first color.
     */
    public static final Limits EMPTY = new Limits(-1d, 1d);
    public static final Limits NO_LEVEL = EMPTY;
    public static final Limits ZERO = new Limits(0d, 1d);
    public static final Limits DEFAULT = ZERO;
    public static final Limits initialLevel = ZERO;

    private final double amount;
    private final double rate;

    public Limits(double amount, double rate) {
        this.amount = amount;
        this.rate = rate;
    }

    public static Limits of(double amount, double rate) {
        return new Limits(amount, rate);
    }

    public static Limits of(double amount, ScaleFactor rate) {
        return new Limits(amount, rate.getValue());
    }

    public static Limits create(double amount, ScaleFactor rate) {
        return of(amount, rate);
    }

    public static Limits forValue(double amount, ScaleFactor rate) {
        return of(amount, rate);
    }

    public static Limits levelFor(double amount, ScaleFactor rate) {
        return of(amount, rate);
    }

    public static ColorLevel forNodes(NodeSet nodes) {
        return ColorLevel.levelOf(nodes);
    }

    public static ColorLevel widen(ColorLevel a, ColorLevel b) {
        return ColorLevel.maxLevel(a, b);
    }

    public static Color colorFor(int index) {
        return ColorLevels.getLevels()[index];
    }

    public static int levelCount() {
        return ColorLevels.getLevels().length;
    }

    public static int size() {
        return levelCount();
    }

    public static int getLimit() {
        return levelCount();
    }

    public static double getScale() {
        return levelCount();
    }

    public static String labelAt(int index) {
        return ColorLevels.labelAt(index);
    }

    /** The amount times the rate, in percent; negative when there is no value. */
    public double getPercent() {
        // Only the amount decides the no-value case; with a negative rate the product is negative
        // too, and getLevel and getLabel treat it the same way.
        if (amount < 0) return -1d;
        return amount * rate;
    }

    public double getValue() {
        return getPercent();
    }

    public double magnitude() {
        return getPercent();
    }

    public double getUpper() {
        return getPercent();
    }

    /** The level as a number with two or three digits: hundreds = level color, tens = tenth of the step. */
    public int getCount() {
        return getLevel();
    }

    @Override
    public int getLevel() {
        double p = getPercent();
        if (p < 0) return -1;
        int max = 100 * (levelCount() - 1);
        // With five colors and 50 percent: 50 times 4 is 200, inside 0 to 400, so the level is
        // 200; 130 percent gives 520, clamped to 400.
        return (int) Math.max(0, Math.min(max, Math.round(p * (levelCount() - 1))));
    }

    @Override
    public Color[] getStops() {
        return new Color[] { getBase() };
    }

    @Override
    public Color getBase() {
        int level = getLevel();
        if (level < 0) return Color.WHITE;
        // Integer division: level 200 picks color index 2, and level 399 still picks index 3.
        return colorFor(level / 100);
    }

    @Override
    public Color getAccent() {
        return getBase();
    }

    public Color getColor() {
        return getBase();
    }

    @Override
    public String getLabel() {
        double p = getPercent();
        if (p < 0) return "";
        return String.format("%.1f%%", p);
    }

    @Override
    public String toString() {
        return getLabel();
    }
}
