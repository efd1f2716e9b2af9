package app.ui;

/**
 * Writes one item of a report: its name as a header, its description and its note, if any.
 */
class ItemWriter {

    private final ReportContext context;

    ItemWriter(ReportContext context) {
        this.context = context;
    }

    void write(NodeRef ref) {
        FanOutLogger out = new FanOutLogger(context);
        out.writeHeader(ref.toString());
        String description = ref.describe();
        if (description != null && !description.isEmpty()) {
            out.writeText(description);
        }
        if (ref.getNote() != null) {
            out.writeText(ref.getNote());
        }
        out.beginSection();
    }
}
