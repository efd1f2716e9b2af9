/*
 * Parses and holds a nine-part code string with one enum value per position, and derives a score
 * from those values. parse fills the positions in order and rejects the whole string at the first
 * unknown code; getPath writes them back in the same order. For the score, getImpact and
 * getExploitability feed getBaseValue, and getSpeed multiplies in the last three weights.
 * getScale, getPriority and getPanelState all derive from getSpeed. levelOf maps three registry
 * columns to slot ordinals and is also what matchScore returns.
 */
package app.ui;

/**
 * A specification of nine settings: three trait values, three slot lengths (one per slot column)
 * and three factors. Written as the settings' codes separated by '/'; a code may carry a
 * "name:" in front of it, which is skipped when read.
 */
public class TextFilter extends UrlSpec {
    private final String prefix;
    /**
     * These defaults stay in place for every position that a short code string does not reach.
     */
    private BorderStyle border = BorderStyle.Network;
    private ColorStyle color = ColorStyle.Low;
    private PaddingStyle padding = PaddingStyle.None;
    private LengthValue slot = LengthValue.None;
    private LengthValue altSlot = LengthValue.None;
    private LengthValue thirdSlot = LengthValue.None;
    private ShadowStyle shadow = ShadowStyle.NotDefined;
    private GradientStyle gradient = GradientStyle.NotDefined;
    private OpacityStyle opacity = OpacityStyle.NotDefined;

    TextFilter(String prefix) {
        this.prefix = prefix;
    }

    static TextFilter create(String prefix, String text) {
        return parse(prefix, text);
    }

    /** Reads the codes in order; returns null when a code is unknown or none is given. */
    static TextFilter parse(String prefix, String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String[] parts = text.trim().split("/");
        TextFilter spec = new TextFilter(prefix);
        // Codes past the ninth are ignored, and a shorter string keeps the defaults for the rest;
        // a two-code string sets only border and color. split also drops trailing empty parts, so
        // a string ending in '/' gives one part fewer.
        for (int i = 0; i < parts.length && i < 9; i++) {
            String code = parts[i];
            // lastIndexOf means only the text after the final colon counts, so "a:b:X" is read as
            // "X".
            int colon = code.lastIndexOf(':');
            if (colon >= 0) {
                code = code.substring(colon + 1);
            }
            boolean ok;
            switch (i) {
                case 0: ok = (spec.border = BorderStyle.lookup(code)) != null; break;
                case 1: ok = (spec.color = ColorStyle.lookup(code)) != null; break;
                case 2: ok = (spec.padding = PaddingStyle.lookup(code)) != null; break;
                case 3: ok = (spec.slot = LengthValue.lookup(code)) != null; break;
                case 4: ok = (spec.altSlot = LengthValue.lookup(code)) != null; break;
                case 5: ok = (spec.thirdSlot = LengthValue.lookup(code)) != null; break;
                case 6: ok = (spec.shadow = ShadowStyle.lookup(code)) != null; break;
                case 7: ok = (spec.gradient = GradientStyle.lookup(code)) != null; break;
                // Since the loop stops below 9, only index 8 reaches the default branch.
                default: ok = (spec.opacity = OpacityStyle.lookup(code)) != null; break;
            }
            // A single failed lookup discards the whole filter, so a partly read filter is never
            // returned.
            if (!ok) {
                return null;
            }
        }
        return spec;
    }

    void set(BorderStyle value) { border = value; }

    void set(ColorStyle value) { color = value; }

    void set(PaddingStyle value) { padding = value; }

    /**
     * The plain set(LengthValue) sets the first slot; the other two slots have their own setters.
     */
    void set(LengthValue value) { slot = value; }

    void setAlt(LengthValue value) { altSlot = value; }

    void setThird(LengthValue value) { thirdSlot = value; }

    BorderStyle getBorder() { return border; }

    ColorStyle getColor() { return color; }

    PaddingStyle getPadding() { return padding; }

    LengthValue getSlot() { return slot; }

    LengthValue getAltSlot() { return altSlot; }

    LengthValue getThirdSlot() { return thirdSlot; }

    ShadowStyle getShadow() { return shadow; }

    GradientStyle getGradient() { return gradient; }

    OpacityStyle getOpacity() { return opacity; }

    void set(ShadowStyle value) { shadow = value; }

    void set(GradientStyle value) { gradient = value; }

    void set(OpacityStyle value) { opacity = value; }

    double getImpact() {
        // Slot weights combine as independent chances, one minus the product of misses, then are
        // scaled by 10.41. For example, weights 0.5, 0 and 0 give 10.41 × 0.5 = 5.205.
        return 10.41 * (1 - (1 - slot.getWeight()) * (1 - altSlot.getWeight()) * (1 - thirdSlot.getWeight()));
    }

    double getExploitability() {
        return 20 * border.getWeight() * color.getWeight() * padding.getWeight();
    }

    /** The base value from the traits and slot lengths, one decimal. */
    double getBaseValue() {
        double impact = getImpact();
        // A zero impact makes the factor 0, so the base value is 0 whatever the exploitability.
        // Otherwise, with impact 5.205 and exploitability 3.0: (3.123 + 1.2 − 1.5) × 1.176 =
        // 3.3198, which rounds to 3.3. Small impacts can yield a negative base value.
        double factor = impact == 0.0 ? 0.0 : 1.176;
        return round1((0.6 * impact + 0.4 * getExploitability() - 1.5) * factor);
    }

    /** The base value weighted by the three factors, one decimal. */
    public double getSpeed() {
        // The base value is already rounded, and the product is rounded again; a base of 3.3 with
        // all three weights at 1 stays 3.3.
        return round1(getBaseValue() * shadow.getWeight() * gradient.getWeight() * opacity.getWeight());
    }

    public ScaleFactor getScale() {
        return ScaleFactor.of(getSpeed());
    }

    /** The ordinal of the slot length held for the given slot column, 0 for other columns. */
    public int levelOf(Column column) {
        // null and unlisted columns both give 0, the same result as a slot held at ordinal 0.
        if (column == null) {
            return 0;
        }
        if (column == CommandRegistry.getDefaultC()) {
            return slot.ordinal();
        }
        if (column == CommandRegistry.getDefaultB()) {
            return altSlot.ordinal();
        }
        if (column == CommandRegistry.getDefault()) {
            return thirdSlot.ordinal();
        }
        return 0;
    }

    Object getPanelState() {
        return String.valueOf(getSpeed());
    }

    private static double round1(double value) {
        // Ties round upward: 3.25 becomes 32.5, then 33, then 3.3, while −1.25 becomes −12.5, then
        // −12, then −1.2.
        return Math.round(value * 10.0) / 10.0;
    }

    @Override
    String getPath() {
        // The order matches the indices parse reads, so the output is a nine-code path with no
        // prefix and no "name:" parts.
        return border.getCode() + "/" + color.getCode() + "/" + padding.getCode() + "/" + slot.getCode() + "/"
                + altSlot.getCode() + "/" + thirdSlot.getCode() + "/" + shadow.getCode() + "/"
                + gradient.getCode() + "/" + opacity.getCode();
    }

    @Override
    int matchScore(Column cd) {
        // The match score is simply the slot ordinal held for that column, or 0.
        return levelOf(cd);
    }

    @Override
    String describe() {
        return getPath();
    }

    @Override
    double getPriority() {
        return getSpeed();
    }
}
