package app.ui;

// Layout of an HTML table block: its indent, border width, column count and per-column alignment codes
// ('t'/'c'/'b' for rows, 'l'/'c'/'r' for cells; a code past the end of a string repeats its last one).
class ColumnFormat {
    final double indent;
    final int border;
    final int columns;
    final String verticalAligns;
    final String entryAligns;
    final String fieldAligns;

    ColumnFormat(double indent, int border, int columns, String verticalAligns, String entryAligns, String fieldAligns) {
        this.indent = indent;
        this.border = border;
        this.columns = columns;
        this.verticalAligns = orBlank(verticalAligns);
        this.entryAligns = orBlank(entryAligns);
        this.fieldAligns = orBlank(fieldAligns);
    }

    // a blank code stands for "no alignment given"
    private static String orBlank(String codes) {
        return codes == null || codes.isEmpty() ? " " : codes;
    }
}
