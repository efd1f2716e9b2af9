package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Wczytuje style z pliku XML i przekazuje je encjom według aliasu.
 *
 * Obsługuje zarówno style podstawowe (BasicStyle), jak i rozszerzone (ExtendedStyle).
 */
public class StyleLoader {

    /** Style dostępne w pliku, indeksowane po nazwie */
    private final Map<String, Visitable> styles = new HashMap<>();
    private static final String[] STRINGS;

    // Rozpakowanie zakodowanej tablicy nazw węzłów
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0015';
        int offset = -1;
        while (true) {
            if (packed.isEmpty()) break;
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mix;
                switch (index % 7) {
                    case 0:
                        mix = 115;
                        break;
                    case 1:
                        mix = 11;
                        break;
                    case 2:
                        mix = 94;
                        break;
                    case 3:
                        mix = 19;
                        break;
                    case 4:
                        mix = 3;
                        break;
                    case 5:
                        mix = 88;
                        break;
                    default:
                        mix = 34;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (67 ^ mix));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        STRINGS = decoded;
    }

    /**
     * Wybiera plik przez ExportService i wczytuje z niego style.
     */
    public static StyleLoader loadFromSource(AppContext context, GraphicsConfiguration gc) throws IOException, ConfigException {
        StyleLoader loader = new StyleLoader();
        File file = ExportService.chooseExportFile(context, gc);
        loader.parseFile(file);
        return loader;
    }

    /**
     * Ładuje style z konkretnego pliku.
     */
    public static StyleLoader loadFromFile(File file) throws IOException, ConfigException {
        StyleLoader loader = new StyleLoader();
        loader.parseFile(file);
        return loader;
    }

    private void parseFile(File file) throws IOException, ConfigException {
        if (file == null) return;

        XmlNode root = XmlReader.read(file);
        parseNode(root);
    }

    /** Parsuje węzeł z listą stylów. Szuka listy wśród dzieci pod jedną z dwóch nazw. */
    private void parseNode(XmlNode node) {
        String guard = GroupNode.getScope();
        if (node == null) return;
        XmlNode listNode = node.getChild(STRINGS[0]);
        if (listNode == null) {
            listNode = node.getChild(STRINGS[2]);
        }
        if (listNode == null) return;

        // Zbierz wszystkie style z listy
        for (XmlNode child : listNode.getChildren(STRINGS[1])) {
            BasicStyle basic = BasicStyle.fromNode(child);
            if (basic != null) {
                styles.put(basic.name, basic);
            }
            ExtendedStyle extended = ExtendedStyle.fromNode(child);
            if (extended != null) {
                styles.put(extended.name, extended);
            }
            // Bez tokenu przetwarzany jest tylko pierwszy element
            if (guard == null) break;
        }
    }

    /**
     * Przekazuje styl do encji po nazwie aliasu.
     * @param entity encja do stylizowania
     */
    public void dispatch(UnitInstance entity) {
        if (entity.getDefinition().hasChildren()) return;
        String alias = entity.getVariant().getAlias();
        Visitable style = styles.get(alias);
        if (style != null) {
            style.accept(entity);
        }
    }
}
