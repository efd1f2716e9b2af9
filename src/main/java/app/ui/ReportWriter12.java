/*
 * Writes a workbook's XML parts under a root directory: one worksheet per archive entry, plus the
 * workbook, its relationships and the shared strings. writeSite drives the work, and sheetXml
 * builds each sheet, adding every non-numeric cell text to the shared ZipIndex. Only after all
 * sheets are written does stringsXml emit that index. Every part starts with the same UTF-8 XML
 * declaration and is written by writePart.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Writes the workbook part of a zipped workbook: the sheet list, its relations, the sheets and the shared strings. */
public class ReportWriter12 {
    static final String HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n";
    static final String MAIN_NS = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";
    static final String REL_NS = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
    static final String PACKAGE_REL_NS = "http://schemas.openxmlformats.org/package/2006/relationships";

    private ReportWriter12() {
    }

    /**
     * Sheet i (counting from 0) gets sheetId i+1 and relationship rId(i+1), which points at
     * worksheets/sheet(i+1).xml, so workbook.xml and its relationships stay aligned.
     */
    public static void writeSite(File rootDir, ArchiveStore store) throws IOException {
        List<ArchiveEntry> entries = store.getEntries();
        ZipIndex index = store.getIndex();
        StringBuilder workbook = new StringBuilder(HEADER);
        workbook.append("<workbook xmlns=\"").append(MAIN_NS).append("\" xmlns:r=\"").append(REL_NS).append("\"><sheets>");
        StringBuilder rels = new StringBuilder(HEADER);
        rels.append("<Relationships xmlns=\"").append(PACKAGE_REL_NS).append("\">");
        for (int i = 0; i < entries.size(); i++) {
            ArchiveEntry entry = entries.get(i);
            // An entry without a name is called Sheet plus its 1-based position, so the third
            // entry becomes "Sheet3".
            String name = entry.getName() == null ? "Sheet" + (i + 1) : entry.getName();
            workbook.append("<sheet name=\"").append(escape(name)).append("\" sheetId=\"").append(i + 1)
                    .append("\" r:id=\"rId").append(i + 1).append("\"/>");
            rels.append("<Relationship Id=\"rId").append(i + 1)
                    .append("\" Type=\"").append(REL_NS).append("/worksheet\" Target=\"worksheets/sheet")
                    .append(i + 1).append(".xml\"/>");
            writePart(rootDir, "xl/worksheets/sheet" + (i + 1) + ".xml", sheetXml(entry, index));
        }
        workbook.append("</sheets></workbook>");
        // The shared strings take the id after the last sheet: with three entries, rId4.
        rels.append("<Relationship Id=\"rId").append(entries.size() + 1).append("\" Type=\"").append(REL_NS)
                .append("/sharedStrings\" Target=\"sharedStrings.xml\"/>");
        rels.append("</Relationships>");
        writePart(rootDir, "xl/workbook.xml", workbook.toString());
        writePart(rootDir, "xl/_rels/workbook.xml.rels", rels.toString());
        // Written last because the index is only complete once every sheet has added its strings.
        writePart(rootDir, "xl/sharedStrings.xml", stringsXml(index));
    }

    private static String sheetXml(ArchiveEntry entry, ZipIndex index) {
        StringBuilder b = new StringBuilder(HEADER);
        b.append("<worksheet xmlns=\"").append(MAIN_NS).append("\"><sheetData>");
        List<Section> rows = entry.getRowList();
        for (int r = 0; r < rows.size(); r++) {
            Section row = rows.get(r);
            b.append("<row r=\"").append(r + 1).append("\">");
            for (int c = 0; c < row.size(); c++) {
                String text = row.cell(c);
                // A null cell produces no c element, leaving that cell empty while later cells
                // keep their own column letters.
                if (text == null) {
                    continue;
                }
                // The reference is the name ArchiveEntry.columnName gives for index c, followed by
                // the 1-based row number.
                String ref = ArchiveEntry.columnName(c) + (r + 1);
                if (isNumber(text)) {
                    b.append("<c r=\"").append(ref).append("\"><v>").append(text).append("</v></c>");
                } else {
                    // Text cells are marked as type s and store the number index.add returns for
                    // the text, not the text itself.
                    b.append("<c r=\"").append(ref).append("\" t=\"s\"><v>").append(index.add(text)).append("</v></c>");
                }
            }
            b.append("</row>");
        }
        b.append("</sheetData></worksheet>");
        return b.toString();
    }

    private static String stringsXml(ZipIndex index) {
        StringBuilder b = new StringBuilder(HEADER);
        b.append("<sst xmlns=\"").append(MAIN_NS).append("\" count=\"").append(index.size())
                .append("\" uniqueCount=\"").append(index.size()).append("\">");
        for (String text : index.getStrings()) {
            // xml:space preserve keeps leading and trailing spaces of the text.
            b.append("<si><t xml:space=\"preserve\">").append(escape(text)).append("</t></si>");
        }
        b.append("</sst>");
        return b.toString();
    }

    /**
     * Text counts as a number only when it is non-empty, has no surrounding whitespace, parses as
     * a double and ends in a digit; the last test turns away forms parseDouble accepts, such as
     * "NaN", "Infinity", "2." and "1.5d".
     */
    private static boolean isNumber(String text) {
        if (text.isEmpty() || text.trim().length() != text.length()) {
            return false;
        }
        try {
            Double.parseDouble(text);
            return Character.isDigit(text.charAt(text.length() - 1));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Null becomes the empty string; ampersands, angle brackets and double quotes become entities,
     * so the text fits both element content and double-quoted attributes.
     */
    static String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder b = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
                case '&':
                    b.append("&amp;");
                    break;
                case '<':
                    b.append("&lt;");
                    break;
                case '>':
                    b.append("&gt;");
                    break;
                case '"':
                    b.append("&quot;");
                    break;
                default:
                    b.append(ch);
            }
        }
        return b.toString();
    }

    /**
     * Creates any missing parent directories first, then writes the content as UTF-8, replacing
     * any existing file at that path.
     */
    static void writePart(File rootDir, String path, String content) throws IOException {
        File file = new File(rootDir, path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }
}
