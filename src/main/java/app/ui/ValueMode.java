package app.ui;

/**
 * The way a rating value is shown in a cell: as maturity label (M), as rating text (MA), as percent (P)
 * or as compliance (C). The variants with underscores are the same kinds of output used where the
 * value was overridden or shown twice; {@link Measure#formatByMode} treats each group alike.
 */
public enum ValueMode {
    M,
    _M,
    M_M,
    MA,
    _MA,
    MA_MA,
    P,
    P_,
    P_P,
    C;

    /** @return the text of the rating of the given node in this mode */
    public String format(TreeNode3 node, BaseRating rating) {
        return BaseRating.format(this, rating);
    }

    /** @return the text of the given measure of the node in this mode */
    public String format(TreeNode3 node, Measure measure) {
        return Measure.formatByMode(this, measure);
    }

    /** @return the mode that shows values the way the given filter asks for */
    public static ValueMode forMode(FilterSpec spec) {
        if (spec == null) {
            return M;
        }
        switch (spec) {
            case MATURITY:
                return _M;
            case MATURITY_A:
                return _MA;
            case PERCENT:
                return P;
            case COMPLIANCE:
                return C;
            default:
                return M;
        }
    }

    /**
     * @return the mode named by a configuration attribute, or the mode of the filter when the
     *         attribute is missing or names no mode
     */
    public static ValueMode fromAttribute(String value, FilterSpec spec) {
        if (value != null) {
            String name = value.trim();
            for (ValueMode mode : values()) {
                if (mode.name().equalsIgnoreCase(name)) {
                    return mode;
                }
            }
        }
        return forMode(spec);
    }
}
