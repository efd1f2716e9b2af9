/*
 * Builds a list of ClassNode items from text lines of the form "[number] name", refusing a number
 * already present, and wraps them into one TypeRegistry that is built lazily and cached.
 * attachFile then links a file to each item named in a colon-separated spec, giving the item an
 * EnvironmentDescriptor the first time one is needed. The cached registry only reflects items
 * present at the first buildModel call, until clear drops both the items and the registry.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CatalogParser {
    /**
     * Kept in parse order; lookups scan it linearly, so the first item with a matching name wins.
     */
    private List<ClassNode> items = new ArrayList<>();
    /**
     * Stays null until buildModel runs, and clear sets it back to null; parseLine passes whatever
     * it holds at that moment to each new ClassNode.
     */
    private TypeRegistry model;

    public void attachFile(String spec, File file) {
        // Example: spec "a:b" visits "a" and then "b"; a name equal to labels[0] ignoring case is
        // skipped, and an unknown name is logged and skipped without ending the loop.
        for (String name : StringSplitter.splitToList(spec, ':')) {
            if (name.equalsIgnoreCase(labels[0])) continue;
            ClassNode item = findItem(name);
            if (item == null) {
                AppLogger.logOnceUnknown(name);
                continue;
            }
            EnvironmentDescriptor data = item.getInfo();
            // Creating the descriptor lazily lets repeated calls for the same item gather all
            // their files in one descriptor.
            if (data == null) {
                data = new EnvironmentDescriptor();
                item.setInfo(data);
            }
            data.addFile(file);
        }
    }

    private ClassNode findItem(String name) {
        for (ClassNode item : items) {
            // Case-sensitive, unlike the duplicate check in containsName.
            if (item.getName().equals(name)) return item;
        }
        return null;
    }
    
    public EnvironmentDescriptor getData(ClassNode item) {
        return item.getInfo();
    }

    public TypeRegistry buildModel() {
        if (model == null) {
            model = new TypeRegistry();
            model.setName(Messages.text(labels[2]).toUpperCase());
            for (ClassNode item : items) {
                model.attach(null, item);
            }
            // The return value is discarded.
            model.getEntriesByName();
        }
        return model;
    }
    
    public void parseLine(String line) {
        try {
            // Example: "[12] Foo" gives numberStart 0 and numberEnd 3, so number is "12" and name
            // is "Foo"; a line with no ']' makes substring throw, which the catch below reports.
            int numberStart = line.indexOf('[');
            int numberEnd = line.indexOf(']', numberStart);
            String number = line.substring(numberStart + 1, numberEnd).trim();
            String name = line.substring(numberEnd + 1).trim();
            // The bracketed number is compared, ignoring case, with each existing item's
            // getName(); a duplicate is logged with the whole line and not added.
            if (containsName(items, number)) {
                AppLogger.logLocalized(LogLevel.ERROR, labels[1] + line);
                return;
            }
            ClassNode item = new ClassNode(number, name, model);
            items.add(item);
        }
        catch (Exception ex) {
            MessageDialogs.showError(labels[3], ex);
        }
    }
    
    private boolean containsName(List<ClassNode> list, String name) {
        for (ClassNode item : list) {
            if (item.getName().equalsIgnoreCase(name)) return true;
           
        }
        return false;
    }
    
    public void clear() {
        items.clear();
        // Nulling the model makes the next buildModel rebuild from the new items.
        model = null;
    }

    private static final String[] labels;
    // Decodes the packed label table.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        int chunk = 3;
        int pos = -1;
        int key = 123;
        boolean secondBlob = false;
        while (true) {
            if (blob.isEmpty()) break;
            String piece = blob.substring(++pos, pos + chunk);
            char[] chars = piece.toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 42;
                        break;
                    case 1:
                        mask = 19;
                        break;
                    case 2:
                        mask = 23;
                        break;
                    case 3:
                        mask = 112;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 24;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                // Each character is XORed with key ^ mask, where mask cycles through seven values
                // by position within the piece.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            // The character right after a piece gives the length of the next piece; once the first
            // blob is used up, a second blob with its own key and starting length fills the
            // remaining slots.
            if ((pos += chunk) < blobLength) {
                chunk = blob.charAt(pos);
                continue;
            }
            if (secondBlob) {
                break;
            }
            blob = "";
            blobLength = blob.length();
            chunk = 9;
            pos = -1;
            key = 35;
            secondBlob = true;
        }
        labels = decoded;
    }
}
