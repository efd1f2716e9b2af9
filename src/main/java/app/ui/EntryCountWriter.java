/*
 * Builds the extended-properties XML of a workbook package, with a heading pair naming Worksheets
 * and the given count, and writes it as docProps/app.xml under the root directory.
 */
package app.ui;

import java.io.File;
import java.io.IOException;

/** Writes the application properties part of a zipped workbook, which states its sheet count. */
public class EntryCountWriter {
    private EntryCountWriter() {
    }

    public static void write(File rootDir, int count) throws IOException {
        // The count is written as a decimal integer: for 3 sheets the vector holds the text
        // Worksheets and then the number 3.
        String xml = ReportWriter12.HEADER
                + "<Properties xmlns=\"http://schemas.openxmlformats.org/officeDocument/2006/extended-properties\">"
                + "<HeadingPairs><vt:vector xmlns:vt=\"http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes\""
                + " size=\"2\" baseType=\"variant\"><vt:variant><vt:lpstr>Worksheets</vt:lpstr></vt:variant>"
                + "<vt:variant><vt:i4>" + count + "</vt:i4></vt:variant></vt:vector></HeadingPairs>"
                + "</Properties>";
        ReportWriter12.writePart(rootDir, "docProps/app.xml", xml);
    }
}
