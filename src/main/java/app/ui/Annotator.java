package app.ui;

/** Notes in the diagnostic log, and in the running trace, that a report was touched while rating. */
class Annotator {
    private Annotator() {
    }

    static void annotate(Report report, String label, String detail) {
        Trace.mark(label);
        Log.log(report.getName() + ' ' + label + ' ' + detail);
    }
}
