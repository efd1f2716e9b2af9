/*
 * Builds the package-level relationships XML in one string: rId1 points to xl/workbook.xml and
 * rId2 to docProps/app.xml. It writes the string as _rels/.rels under the given root directory
 * through ReportWriter12, and I/O failures propagate to the caller.
 */
package app.ui;

import java.io.File;
import java.io.IOException;

/** Writes the package relations of a zipped workbook, pointing at its workbook and properties parts. */
public class HeaderWriter {
    private HeaderWriter() {
    }

    public static void write(File rootDir) throws IOException {
        // Both relationship types are formed by appending a suffix to this shared namespace base.
        String base = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
        String xml = ReportWriter12.HEADER
                + "<Relationships xmlns=\"" + ReportWriter12.PACKAGE_REL_NS + "\">"
                + "<Relationship Id=\"rId1\" Type=\"" + base + "/officeDocument\" Target=\"xl/workbook.xml\"/>"
                + "<Relationship Id=\"rId2\" Type=\"" + base + "/extended-properties\" Target=\"docProps/app.xml\"/>"
                + "</Relationships>";
        ReportWriter12.writePart(rootDir, "_rels/.rels", xml);
    }
}
