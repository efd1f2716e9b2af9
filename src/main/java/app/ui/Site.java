/*
 * Reads a workbook file as a zip archive. Shared strings are loaded first, then the workbook
 * relationships map each sheet id to its part path. Each sheet the workbook lists is then parsed
 * into a Page of rows. Rows and cells are padded with empty rows and null cells, so list positions
 * match the sheet's own row numbers and column letters.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** A spreadsheet workbook (Office Open XML) read from a file: its sheets in workbook order. */
public class Site {
    private final String name;
    /**
     * Sheets are kept in the order the workbook lists them; a sheet whose part is absent from the
     * archive is left out.
     */
    private final List<Page> entries = new ArrayList<>();

    private Site(String name) {
        this.name = name;
    }

    public static Site openFile(File file) throws Exception {
        Site site = new Site(file.getName());
        // The archive is open only during parsing; every value is read into plain lists before it
        // closes.
        try (ZipFile zip = new ZipFile(file)) {
            // Shared strings are read before any sheet, since string cells hold only an index into
            // this list.
            List<String> strings = readStrings(zip);
            Map<String, String> targets = new HashMap<>();
            Document rels = parse(zip, "xl/_rels/workbook.xml.rels");
            if (rels != null) {
                NodeList list = rels.getElementsByTagName("Relationship");
                for (int i = 0; i < list.getLength(); i++) {
                    Element rel = (Element) list.item(i);
                    targets.put(rel.getAttribute("Id"), rel.getAttribute("Target"));
                }
            }
            Document workbook = parse(zip, "xl/workbook.xml");
            if (workbook == null) {
                // Without the workbook part there is no sheet list, so the file is rejected with
                // its name as the message.
                throw new IOException(file.getName());
            }
            NodeList sheets = workbook.getElementsByTagName("sheet");
            for (int i = 0; i < sheets.getLength(); i++) {
                Element sheet = (Element) sheets.item(i);
                String target = targets.get(sheet.getAttribute("r:id"));
                if (target == null) {
                    // A sheet whose id has no relationship falls back to a part name by position;
                    // for example, the third sheet uses worksheets/sheet3.xml.
                    target = "worksheets/sheet" + (i + 1) + ".xml";
                }
                // Targets are relative to xl/ unless they start with a slash, which marks the
                // archive root: worksheets/sheet1.xml becomes xl/worksheets/sheet1.xml, and
                // /xl/x.xml becomes xl/x.xml.
                String path = target.startsWith("/") ? target.substring(1) : "xl/" + target;
                Document data = parse(zip, path);
                if (data != null) {
                    site.entries.add(new Page(sheet.getAttribute("name"), readRows(data, strings)));
                }
            }
        }
        return site;
    }

    public String getName() {
        return name;
    }

    public List<Page> getEntries() {
        return entries;
    }

    /**
     * Returns null for a missing entry, so callers treat optional parts as absent. DOCTYPE
     * declarations are refused and entity references are not expanded, so a part carrying a DTD
     * fails to parse.
     */
    private static Document parse(ZipFile zip, String path) throws Exception {
        ZipEntry entry = zip.getEntry(path);
        if (entry == null) {
            return null;
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setExpandEntityReferences(false);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        try (InputStream in = zip.getInputStream(entry)) {
            return builder.parse(in);
        }
    }

    private static List<String> readStrings(ZipFile zip) throws Exception {
        List<String> strings = new ArrayList<>();
        Document doc = parse(zip, "xl/sharedStrings.xml");
        if (doc == null) {
            return strings;
        }
        NodeList items = doc.getElementsByTagName("si");
        for (int i = 0; i < items.getLength(); i++) {
            strings.add(textOf((Element) items.item(i)));
        }
        return strings;
    }

    /**
     * Concatenates every t descendant, joining the runs of rich text into one string.
     */
    private static String textOf(Element element) {
        StringBuilder b = new StringBuilder();
        NodeList texts = element.getElementsByTagName("t");
        for (int i = 0; i < texts.getLength(); i++) {
            b.append(texts.item(i).getTextContent());
        }
        return b.toString();
    }

    private static List<Section> readRows(Document sheet, List<String> strings) {
        List<Section> rows = new ArrayList<>();
        NodeList list = sheet.getElementsByTagName("row");
        // expected is the next row number not yet added. A row without an r attribute takes it, so
        // it follows the previous row.
        int expected = 1;
        for (int i = 0; i < list.getLength(); i++) {
            Element row = (Element) list.item(i);
            int number = parseInt(row.getAttribute("r"), expected);
            // Skipped numbers become empty rows; for example, after row 2, a row with r=5 first
            // adds empty rows 3 and 4. A number below expected adds no padding.
            while (expected < number) {
                rows.add(new Section(new ArrayList<>()));
                expected++;
            }
            List<String> cells = new ArrayList<>();
            NodeList children = row.getChildNodes();
            for (int j = 0; j < children.getLength(); j++) {
                Node node = children.item(j);
                // Only direct c children count; localName drops a namespace prefix so prefixed
                // tags match too.
                if (node instanceof Element && "c".equals(localName(node))) {
                    Element cell = (Element) node;
                    // A cell without a reference goes right after the previous one, and gaps are
                    // filled with null. For example, cells A1 and D1 give [a, null, null, d].
                    int column = columnOf(cell.getAttribute("r"), cells.size());
                    while (cells.size() < column) {
                        cells.add(null);
                    }
                    cells.add(valueOf(cell, strings));
                }
            }
            rows.add(new Section(cells));
            expected = number + 1;
        }
        return rows;
    }

    /**
     * Inline strings read their t text; every other type takes the first v as its raw value, and a
     * cell without v gives null.
     */
    private static String valueOf(Element cell, List<String> strings) {
        String type = cell.getAttribute("t");
        if ("inlineStr".equals(type)) {
            return textOf(cell);
        }
        NodeList values = cell.getElementsByTagName("v");
        if (values.getLength() == 0) {
            return null;
        }
        String value = values.item(0).getTextContent();
        if ("s".equals(type)) {
            int index = parseInt(value, -1);
            // An index that is out of range or not a number gives null rather than throwing.
            return index >= 0 && index < strings.size() ? strings.get(index) : null;
        }
        if ("b".equals(type)) {
            return "1".equals(value) ? "TRUE" : "FALSE";
        }
        // Whole numbers stored as, for example, 42.0 become 42; any other value is returned as
        // written.
        if (value.endsWith(".0")) {
            return value.substring(0, value.length() - 2);
        }
        return value;
    }

    private static String localName(Node node) {
        String tag = node.getNodeName();
        int colon = tag.indexOf(':');
        return colon < 0 ? tag : tag.substring(colon + 1);
    }

    /**
     * Reads the leading letters as base 26 with A as 1, then returns a zero-based index. For
     * example, C7 gives 3, so 2; AA1 gives 1*26+1 = 27, so 26. No leading letter gives the
     * fallback.
     */
    private static int columnOf(String reference, int fallback) {
        if (reference == null || reference.isEmpty()) {
            return fallback;
        }
        int column = 0;
        for (int i = 0; i < reference.length(); i++) {
            char ch = Character.toUpperCase(reference.charAt(i));
            if (ch < 'A' || ch > 'Z') {
                break;
            }
            column = column * 26 + (ch - 'A' + 1);
        }
        return column == 0 ? fallback : column - 1;
    }

    /**
     * Null, empty or non-numeric text gives the fallback, since the exception is caught.
     */
    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
