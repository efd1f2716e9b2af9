/*
 * Keeps an ordered list of strings plus a map from each text to its first position. The list is
 * loaded from the "si" children of an XML file, or built up through add. Reading a file joins the
 * text of every "t" element under each item, so split runs become one string. A text repeated in
 * the file keeps every list slot but maps to its first index, while add returns an existing index
 * instead of appending. get answers null for an index outside the list.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The shared string table of a zipped workbook: each cell text by its position; add reuses an existing entry. */
public class ZipIndex {
    private final List<String> strings = new ArrayList<>();
    /**
     * Each distinct text maps to its lowest index; putIfAbsent in the file constructor keeps that
     * rule when a file repeats a text.
     */
    private final Map<String, Integer> positions = new HashMap<>();

    public ZipIndex() {
    }

    /**
     * A null path or one that is not a regular file leaves the table empty, as does a null root. A
     * ConfigException from the reader becomes a DetailedException that carries only the file name.
     */
    public ZipIndex(File file) throws IOException, DetailedException {
        if (file == null || !file.isFile()) {
            return;
        }
        XmlNode root;
        try {
            root = XmlReader.read(file);
        } catch (ConfigException e) {
            throw new DetailedException(file.getName());
        }
        if (root == null) {
            return;
        }
        for (XmlNode item : root.getChildren("si")) {
            String text = textOf(item);
            strings.add(text);
            positions.putIfAbsent(text, strings.size() - 1);
        }
    }

    /**
     * A "t" node gives its own text. Any other node joins its children's texts in order and skips
     * nulls, so a subtree with no "t" gives "".
     */
    static String textOf(XmlNode node) {
        if (node == null) {
            return null;
        }
        if ("t".equals(node.getName())) {
            return node.getText();
        }
        StringBuilder b = new StringBuilder();
        for (XmlNode child : node.getChildren()) {
            String text = textOf(child);
            if (text != null) {
                b.append(text);
            }
        }
        return b.toString();
    }

    /**
     * On an empty table, add("a") returns 0 and add("b") returns 1. A second add("a") returns 0
     * again without growing the list.
     */
    public int add(String text) {
        Integer position = positions.get(text);
        if (position != null) {
            return position;
        }
        strings.add(text);
        positions.put(text, strings.size() - 1);
        return strings.size() - 1;
    }

    public String get(int index) {
        return index >= 0 && index < strings.size() ? strings.get(index) : null;
    }

    public int size() {
        return strings.size();
    }

    public List<String> getStrings() {
        return strings;
    }
}
