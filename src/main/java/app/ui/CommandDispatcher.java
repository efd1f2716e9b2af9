/*
 * Renders one report element: run reads a title and an item reference from the element, resolves
 * the item through the context, and dispatchCommand matches the lower-cased element name against
 * entries of a string table built once in the static initializer. Output goes to the context or to
 * its printer. Each helper writer walks one collection and prints the entries that relate to the
 * referenced item, usually between a leading skipped line and a closing block.
 * ReportContext.guardFlag and limitFlag decide whether a match ends dispatch and whether the loops
 * run past their first element.
 */
package app.ui;

import java.util.Map;

public class CommandDispatcher {

    /**
     * Holds keys, command names and format patterns looked up by fixed index (0 to 27 below); it
     * is written only in the static initializer.
     */
    private static final String[] stringTable;

    static {
        String[] table = new String[28];
        // decodeAll returns the next free slot, so the second source is appended after the first
        // instead of overwriting it, and each source uses its own seed.
        int count = decodeAll(table, 0, "", 127);
        decodeAll(table, count, "", 17);
        stringTable = table;
    }

    // Splits a packed source into chunks (the first is 11 chars long, each later
    // length is the char that follows the previous chunk) and decodes each one.
    private static int decodeAll(String[] table, int count, String packed, int seed) {
        int length = packed.length();
        int chunkLength = 11;
        int offset = 0;
        while (true) {
            // A source with no characters adds no entries and returns count unchanged, so
            // substring is never called past its end.
            if (packed.isEmpty()) return count;
            table[count++] = decodeChunk(packed.substring(offset, offset + chunkLength), seed);
            offset += chunkLength;
            if (offset >= length) {
                return count;
            }
            // This char is read as the next chunk's length, not as data, and offset++ steps past
            // it; for example, if the char after an 11-char chunk has value 4, the next chunk
            // spans offsets 12 to 15.
            chunkLength = packed.charAt(offset);
            offset++;
        }
    }

    private static String decodeChunk(String chunk, int seed) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int key;
            // The key depends on position modulo 7, so the pattern repeats every seven chars;
            // index 9 gives 9 % 7 = 2 and key 99. Each char is XORed with seed ^ key, and applying
            // the same mask again restores the input.
            switch (index % 7) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 127;
                    break;
                case 4:
                    key = 60;
                    break;
                case 5:
                    key = 42;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
        } while (index < chars.length);
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    public static void run(ReportContext context) {

        XmlNode element = context.getElement();

        String rawTitle = ConfigReaders.firstValue(element, stringTable[18]);
        // The title falls back from the configured value to the element's text, and then to the
        // context default when that is null or empty.
        String title = rawTitle != null ? rawTitle : element.getText();

        if (title == null || title.isEmpty()) {
            title = context.getDefaultTitle();
        }
        // Lower-casing the element name makes command matching use only its lower-case form.
        String command = element.getName().toLowerCase();

        Item2 ref = context.findItem(ConfigReaders.firstValue(element, new String[]{
            stringTable[24],
            stringTable[1],
            stringTable[15]}));

        // Nothing is written when no item matches the reference keys.
        if (ref != null) {
            dispatchCommand(context, title, command, ref);
        }
    }

    private static void dispatchCommand(ReportContext context, String title, String command, Item2 ref) {
        // When guard is zero, the first matching command returns after writing. Otherwise every
        // later check still runs, and control ends at the error log.
        int guard = ReportContext.guardFlag();

        if (ref == null) {
            context.write(stringTable[16]);
            if (guard == 0) return;
        }

        if (command.equals(stringTable[14])) {
            context.write(ref.getTitle());
            if (guard == 0) return;
        }

        if (command.equals(stringTable[5])) {
            context.write(ref.getName());
            if (guard == 0) return;
        }

        if (command.equals(stringTable[0])) {
            context.write(ref.getOwner().getName());
            if (guard == 0) return;
        }

        if (command.equals(stringTable[19])) {
            context.write(ref.getParent().getTitle());
            if (guard == 0) return;
        }

        if (command.equals(stringTable[7])) {
            context.write(MessageFormatter.formatParts(title, ref));
            if (guard == 0) return;
        }

        if (command.equals(stringTable[8])) {
            applyOptions(context, ref);
            if (guard == 0) return;
        }

        if (command.equals(stringTable[9])) {
            writeLines(context, ref);
            if (guard == 0) return;
        }

        if (command.equals(stringTable[13])) {
            writeFilteredLines(context, ref);
            if (guard == 0) return;
        }

        if (command.equals(stringTable[12])) {
            context.write(ref.getDefinition().toString());
            if (guard == 0) return;
        }

        if (command.equals(stringTable[25])) {
            writeTypeLines(context, ref);
            if (guard == 0) return;
        }

        if (command.equals(stringTable[17])) {
            writeMismatches(context, ref);
            if (guard == 0) return;
        }

        if (command.equals(stringTable[4])) {
            writeMap(context, ref);
            if (guard == 0) return;
        }

        if (command.equals(stringTable[27])) {
            // In edition two this command writes nothing and returns whatever the guard is.
            if (Edition.isEditionTwo()) return;
            context.write(ref.getIconKey());
            if (guard == 0) return;
        }

        if (command.equals(stringTable[26])) {
            writeEntries(context, ref);
            if (guard == 0) return;
        }

        if (command.equals(stringTable[20])) {
            NodeTree tree = Registry.getNodeTree();
            new TreeRenderer(context, tree).writeItem(ref);
            if (guard == 0) return;
        }

        // Two command names share the same item writer.
        if (command.equals(stringTable[10]) || command.equals(stringTable[21])) {
            new ItemWriter(context).write(ref);
            if (guard == 0) return;
        }

        // Reached when no command matched, or after all the checks when guard is non-zero; it logs
        // the element's text as an error.
        String message = Messages.format(stringTable[3], context.getElement().toString());
        AppLogger.logLocalized(LogLevel.ERROR, message);
    }

    static void applyOptions(ReportContext context, Item2 ref) {
        if (ref.getComment() != null) {
            context.write(ref.getComment());
        }

        if (Edition.isEditionTwo()) {
            return;
        }

        // Extra attributes are written only outside edition two and only when this property is
        // set, under the same key that reads the map.
        if (PropertyMap.contains(stringTable[22])) {
            Map properties = ref.getAttributes().getMap(stringTable[6]);
            ExtrasWriter.write(context, stringTable[6], properties);
        }
    }

    private static void writeLines(ReportContext context, Item2 ref) {
        int guard = ReportContext.guardFlag();
        var printer = context.getPrinter();
        if (printer == null) {
            return;
        }
        NameValueList elements = ref.getMetadata();
        // The blank line and closing block are printed only when the item has metadata entries.
        if (elements != null && elements.size() > 0) {
            printer.skipLine();
            for (LabelRecord element : elements.getEntries()) {
                String name = element.getAlias();
                String description = element.getComment();
                // With a non-zero guard this returns at the first entry, before it prints anything
                // and before skipBlock.
                if (guard != 0) {
                    return;
                }
                // Entries without a comment are left out; the others are formatted from alias and
                // comment at indent level 1.
                if (description != null && !description.isEmpty()) {
                    printer.printIndented(1, String.format(stringTable[2], name, description));
                }
                if (guard != 0) {
                    break;
                }
            }
            printer.skipBlock();
        }
    }

    private static void writeFilteredLines(ReportContext context, Item2 ref) {
        int guard = ReportContext.guardFlag();
        if (!Edition.isSupported()) {
            return;
        }
        var printer = context.getPrinter();
        if (printer == null) {
            return;
        }
        ItemSet filter = ref.getLinkSet();
        if (filter != null && !filter.isEmpty()) {
            printer.skipLine();
            // Names are printed in edit-history order, filtered by membership in the item's link
            // set.
            for (Tag entry : context.getApp().getEditHistory().getItems()) {
                if (guard != 0) {
                    return;
                }
                if (filter.contains(entry)) {
                    printer.printIndented(1, entry.getName());
                }
                if (guard != 0) {
                    break;
                }
            }
            printer.skipBlock();
        }
    }

    private static void writeTypeLines(ReportContext context, Item2 ref) {
        int guard = ReportContext.guardFlag();
        var printer = context.getPrinter();
        if (printer == null) {
            return;
        }
        // The leading line is printed before any match is checked, so the line and block appear
        // even when no type is flagged.
        printer.skipLine();

        for (ClassNode type : Registry.getTypeRegistry().getSortedEntries()) {
            if (guard != 0) {
                return;
            }
            if (ref.hasFlag(type)) {
                printer.printIndented(2, type.toString());
            }
            if (guard != 0) {
                break;
            }
        }
        printer.skipBlock();
    }

    private static void writeMismatches(ReportContext context, Item2 ref) {
        FanOutLogger logger = new FanOutLogger(context);
        int limitGuard = ReportContext.limitFlag();
        AppContext app = context.getApp();
        if (app.getModeState().isReadOnly()) {
            return;
        }
        Map mismatches = ref.getOutgoingLinks();
        // A read-only mode or an empty link map returns before discard, so neither discard nor
        // beginSection runs.
        if (mismatches.size() <= 0) {
            return;
        }
        logger.discard();
        for (Item2 candidate : app.getPageRegistry().getAllItems()) {
            // With a zero limit flag the loop exits at the first candidate and skips beginSection;
            // otherwise locked candidates are skipped.
            if (limitGuard == 0) {
                return;
            }
            if (candidate.isLocked() && limitGuard != 0) {
                continue;
            }
            NodeRef entry = (NodeRef) mismatches.get(candidate);
            if (entry == null) {
                continue;
            }
            String detail = entry.describe();
            // An empty description writes only the candidate's text, and a non-empty one is
            // formatted together with the candidate.
            if (detail.isEmpty()) {
                logger.writeCounted(2, candidate.toString());
                if (limitGuard == 0) {
                    logger.writeCounted(2, String.format(stringTable[11], candidate, detail));
                }
            } else {
                logger.writeCounted(2, String.format(stringTable[11], candidate, detail));
            }
            if (limitGuard == 0) break;
        }
        logger.beginSection();
    }

    /**
     * Follows the same steps as writeMismatches, but reads incoming links and formats with a
     * different pattern.
     */
    private static void writeMap(ReportContext context, Item2 ref) {
        FanOutLogger logger = new FanOutLogger(context);
        int limitGuard = ReportContext.limitFlag();
        AppContext app = context.getApp();
        if (app.getModeState().isReadOnly()) {
            return;
        }
        Map mismatches = ref.getIncomingLinks();
        if (mismatches.size() <= 0) {
            return;
        }
        logger.discard();
        for (Item2 candidate : app.getPageRegistry().getAllItems()) {
            if (limitGuard == 0) {
                return;
            }
            if (candidate.isLocked() && limitGuard != 0) {
                continue;
            }
            NodeRef entry = (NodeRef) mismatches.get(candidate);
            if (entry == null) {
                continue;
            }
            String detail = entry.describe();
            if (detail.isEmpty()) {
                logger.writeCounted(2, candidate.toString());
                if (limitGuard == 0) {
                    logger.writeCounted(2, String.format(stringTable[23], candidate, detail));
                }
            } else {
                logger.writeCounted(2, String.format(stringTable[23], candidate, detail));
            }
            if (limitGuard == 0) break;
        }
        logger.beginSection();
    }

    private static void writeEntries(ReportContext context, Item2 ref) {
        int limitGuard = ReportContext.limitFlag();
        var printer = context.getPrinter();
        if (printer == null) {
            return;
        }
        printer.skipLine();

        // Prints, in context list order, each item for which the referenced item reports a local
        // aux entry.
        for (Item entry : context.getItemList()) {
            if (limitGuard == 0) {
                return;
            }
            if (ref.hasLocalAux(entry)) {
                printer.printIndented(1, entry.toString());
            }
            if (limitGuard == 0) {
                break;
            }
        }
        printer.skipBlock();
    }
}
