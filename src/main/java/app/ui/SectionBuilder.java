package app.ui;

import java.util.HashSet;
import java.util.List;

/** One section element of a summary report: leaves out the layers that carry any of the section's tags. */
class SectionBuilder {
    private final SummaryReport3 report;
    private final ReportContext context;
    private final XmlNode element;

    SectionBuilder(SummaryReport3 report, ReportContext context, XmlNode element) {
        this.report = report;
        this.context = context;
        this.element = element;
    }

    void populate(NodeSet model) {
        List<Tag> tags = ConfigReaders.loadTags(context, element);
        if (tags == null) {
            return;
        }
        SummaryReport3.fillListFor(report, model, new HashSet<Tag>(tags));
    }
}
