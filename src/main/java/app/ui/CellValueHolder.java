package app.ui;

// Reads a cell's percentage from its text form ("40" or "40%").
final class CellValueHolder {

    private CellValueHolder() {
    }

    // null when there is no text or it is no whole number
    static Percent parse(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        if (s.endsWith("%")) {
            s = s.substring(0, s.length() - 1).trim();
        }
        if (s.isEmpty()) {
            return null;
        }
        try {
            return Percent.of(Integer.parseInt(s));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
