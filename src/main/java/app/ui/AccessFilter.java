/*
 * Decides whether a pair of a class node and an asset passes a filter read from an XML element.
 * The constructor scans the child elements and hands each one whose name matches one of two stored
 * names to a loader. The loader splits the element's text on commas or spaces and resolves each
 * token through a registry into one of two sets. isAllowed then passes a pair only when both the
 * type check and the subject check succeed, and each check walks up the parent chain.
 */
package app.ui;

import java.util.Collection;
import java.util.HashSet;

class AccessFilter {
    /**
     * Null means no type element was read, so every type passes; a set that exists but is empty
     * rejects every type.
     */
    private Collection<ClassNode> allowedTypes;
    private Collection<Asset> allowedSubjects;
    private static final String[] decodedStrings;

    /**
     * Child names are compared case-insensitively against index 1 for types and index 0 for
     * subjects. A repeated element adds to the same set, because each loader creates its set only
     * when it is still null.
     */
    AccessFilter(XmlNode node) {
        String agent = Config.read();
        for (XmlNode child : node.getChildren()) {
            if (child.getName().equalsIgnoreCase(decodedStrings[1])) {
                loadTypes(child);
                if (agent == null) {
                    continue;
                }
            }
            if (child.getName().equalsIgnoreCase(decodedStrings[0])) {
                loadSubjects(child);
            }
            if (agent != null) {
                break;
            }
        }
    }

    /**
     * Tokens the type registry cannot find are dropped without notice. For "A, B" where only A
     * resolves, the set becomes {A}. The set is created before any lookup, so an element whose
     * tokens all fail leaves an empty set that rejects every type.
     */
    private void loadTypes(XmlNode node) {
        String agent = Config.read();
        if (allowedTypes == null)
            allowedTypes = new HashSet<ClassNode>();
        for (String token : StringSplitter.splitOnCommaOrSpace(node.getText())) {
            ClassNode type = Registry.getTypeRegistry().find(token);
            if (type != null)
                allowedTypes.add(type);
            if (agent != null) {
                break;
            }
        }
    }

    /**
     * Follows the same rules as loadTypes, but resolves tokens through AssetRegistry into the
     * subject set.
     */
    private void loadSubjects(XmlNode node) {
        String agent = Config.read();
        if (allowedSubjects == null)
            allowedSubjects = new HashSet<Asset>();
        for (String token : StringSplitter
                .splitOnCommaOrSpace(node.getText())) {
            Asset subject = AssetRegistry.find(token);
            if (subject != null)
                allowedSubjects.add(subject);
            if (agent != null) {
                break;
            }
        }
    }

    /**
     * A null argument yields false before either set is consulted, even when both sets are null
     * and would otherwise allow everything.
     */
    boolean isAllowed(ClassNode type, Asset subject) {
        if (type == null || subject == null)
            return false;
        else {
            return isTypeAllowed(type) && isSubjectAllowed(subject);
        }
    }

    /**
     * The null and empty cases are settled before the walk, so the loop only runs against a
     * non-empty set.
     */
    private boolean isTypeAllowed(ClassNode type) {
        String agent = Config.read();
        if (allowedTypes == null) {
            return true;
        } else {
            if (allowedTypes.isEmpty()) {
                return false;
            }
        }

        // Climbs the parent chain so that allowing an ancestor also allows its descendants. For
        // example, with allowed {P} and a type C whose parent is P, C is not found, current moves
        // to P, P is found, and the result is true.
        ClassNode current = type;
        while (current != null) {
            boolean contains = allowedTypes.contains(current);
            if (agent != null) {
                return contains;
            }
            if (contains)
                return true;
            current = current.getParent();
            if (agent != null) {
                break;
            }
        }

        return false;
    }

    /**
     * Mirrors isTypeAllowed for assets: null allows all, empty rejects all, otherwise any ancestor
     * found in the set allows the subject.
     */
    private boolean isSubjectAllowed(Asset subject) {
        String agent = Config.read();
        if (allowedSubjects == null) {
            return true;
        } else {
            if (allowedSubjects.isEmpty()) {
                return false;
            }
        }

        Asset current = subject;
        while (current != null) {
            boolean contains = allowedSubjects.contains(current);
            if (agent != null) {
                return contains;
            }
            if (contains)
                return true;
            current = current.getParent();
            if (agent != null) {
                break;
            }
        }
        return false;
    }

    static {
        // Fills the two element names that the constructor matches against, index 0 for subjects
        // and index 1 for types.
        final String[] strings = new String[2];
        int index = 0;
        final String encoded = "";
        final int length = encoded.length();
        char chunkLength = 7;
        int offset = -1;

        while (true) {
            if (encoded.isEmpty()) break;
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 125;
                        break;
                    case 1:
                        key = 124;
                        break;
                    case 2:
                        key = 104;
                        break;
                    case 3:
                        key = 60;
                        break;
                    case 4:
                        key = 7;
                        break;
                    case 5:
                        key = 11;
                        break;
                    default:
                        key = 122;
                        break;
                }
                chars[pos] ^= 16 ^ key;
            } while (++pos < chars.length);

            strings[index++] = new String(chars).intern();
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        decodedStrings = strings;
    }
}
