package app.ui;

/**
 * Writes one item of a report: its name as a header, its comment and its notes, if any.
 */
class ItemWriter {

    private final ReportContext context;

    ItemWriter(ReportContext context) {
        this.context = context;
    }

    void write(Item2 item) {
        FanOutLogger out = new FanOutLogger(context);
        out.writeHeader(item.toString());
        String comment = item.getComment();
        if (comment != null && !comment.isEmpty()) {
            out.writeText(comment);
        }
        for (String note : item.getNotes()) {
            out.writeText(note);
        }
        out.beginSection();
    }
}
