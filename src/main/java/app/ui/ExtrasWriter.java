package app.ui;

import java.util.Map;

/**
 * Writes a map of extra properties of a node into a report: a caption, then each name and its value indented below it.
 */
class ExtrasWriter {
    static void write(ReportContext context, String caption, Map properties) {
        TableBuilder printer = context.getPrinter();
        if (printer == null || properties == null || properties.isEmpty()) {
            return;
        }
        printer.skipLine();
        printer.printCaption(caption);
        for (Object entry : properties.entrySet()) {
            Map.Entry property = (Map.Entry) entry;
            Object value = property.getValue();
            if (value == null || value.toString().isEmpty()) {
                continue;
            }
            printer.printIndented(1, String.valueOf(property.getKey()));
            printer.printIndented(2, value.toString());
        }
        printer.skipBlock();
    }
}
