/*
 * Builds the package's [Content_Types].xml in one string and writes it under rootDir through
 * ReportWriter12.writePart. It declares defaults for .rels and .xml parts and overrides for the
 * workbook, shared strings and app.xml. It also adds one worksheet override per given entry.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.List;

/** Writes the content type list of a zipped workbook: one entry per part, each sheet included. */
public class ManifestWriter {
    private ManifestWriter() {
    }

    public static void write(File rootDir, List<ArchiveEntry> entries) throws IOException {
        // Common prefix of the spreadsheet content types; each override appends its own suffix,
        // such as "sheet.main+xml" or "worksheet+xml".
        String ml = "application/vnd.openxmlformats-officedocument.spreadsheetml.";
        StringBuilder b = new StringBuilder(ReportWriter12.HEADER);
        b.append("<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">");
        b.append("<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>");
        b.append("<Default Extension=\"xml\" ContentType=\"application/xml\"/>");
        b.append("<Override PartName=\"/xl/workbook.xml\" ContentType=\"").append(ml).append("sheet.main+xml\"/>");
        // Sheets are numbered from 1 by position in the list; for example, three entries give
        // sheet1.xml, sheet2.xml and sheet3.xml. An empty list writes no worksheet overrides, and
        // only the list's size is used, never its elements.
        for (int i = 0; i < entries.size(); i++) {
            b.append("<Override PartName=\"/xl/worksheets/sheet").append(i + 1).append(".xml\" ContentType=\"")
                    .append(ml).append("worksheet+xml\"/>");
        }
        b.append("<Override PartName=\"/xl/sharedStrings.xml\" ContentType=\"").append(ml).append("sharedStrings+xml\"/>");
        b.append("<Override PartName=\"/docProps/app.xml\" ContentType=\"")
                .append("application/vnd.openxmlformats-officedocument.extended-properties+xml\"/>");
        b.append("</Types>");
        ReportWriter12.writePart(rootDir, "[Content_Types].xml", b.toString());
    }
}
