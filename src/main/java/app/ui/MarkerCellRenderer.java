package app.ui;

/** Text of a cost marker cell: the scale factor with the context's number of decimals. */
final class MarkerCellRenderer {

    private MarkerCellRenderer() {
    }

    static String format(AppContext context, Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof ScaleFactor) {
            return ((ScaleFactor) value).format(context.getModeState().getDecimals());
        }
        return value.toString();
    }
}
