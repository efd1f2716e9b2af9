package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Criterion built from a filter specification, matching by classes, packages,
 * superclasses, fields, flags, methods, annotations, attributes and a score range.
 */
public class FilterSpec2 extends Criterion {

    private Set<ClassNode> classes;
    private Set<ClassNode> packages;
    private Set<ClassNode> superClasses;
    private Set<Column> fields;
    private BitSet flags;
    private List<ModuleItem> methods;
    private Set<Column> annotations;
    private FlagSet attributes;
    private boolean verbose;
    private Match range;
    private ThreatSet metadata;

    private static final char[] startChars;
    private static final char[] separatorChars;

    private static final String[] messages;

    static {
        String[] decoded = new String[17];
        int count = 0;
        // Two encoded blocks, each a run of length-prefixed segments XOR-ed with a per-block key
        String data = "";
        int length = data.length();
        char segmentLength = '\u0002';
        int key = 39;
        boolean lastBlock = false;
        int pos = -1;
        while (true) {
            if (data.isEmpty()) break;
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = 38;
                        break;
                    case 2:
                        mask = 55;
                        break;
                    case 3:
                        mask = 36;
                        break;
                    case 4:
                        mask = 81;
                        break;
                    case 5:
                        mask = 24;
                        break;
                    default:
                        mask = 102;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < length) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            length = data.length();
            segmentLength = '\u0003';
            key = 50;
            lastBlock = true;
            pos = -1;
        }
        messages = decoded;
        startChars = new char[]{};
        separatorChars = new char[]{};
    }

    /**
     * Constructs an empty filter specification.
     */
    public FilterSpec2() {
    }

    /**
     * Constructs a filter specification from a specification string.
     *
     * @param specification the filter specification string
     * @throws Exception if parsing fails
     */
    FilterSpec2(String specification) throws Exception {
        this(new TextParser(specification));
    }

    /**
     * Internal constructor that parses a filter specification from a TextParser.
     *
     * @param parser the TextParser containing the filter definition
     * @throws Exception if parsing fails
     */
    private FilterSpec2(TextParser parser) throws Exception {
        int[] arr = BufferPool.take();
        while (true) {
            try {
                if (parser.isAtEnd()) {
                    if (arr != null) {
                        return;
                    }
                } else if (parser.consumeChar('F')) {
                    parseClasses(parser);
                    if (arr != null)
                        continue;
                }
                if (parser.consumeChar('P')) {
                    parsePackages(parser);
                    if (arr != null)
                        continue;
                }
                if (parser.consumeChar('S')) {
                    parseSuperClasses(parser);
                    if (arr != null)
                        continue;
                }
                if (parser.consumeChar('D')) {
                    parseFields(parser);
                    if (arr != null)
                        continue;
                }
                if (parser.consumeChar('C')) {
                    parseMethods(parser);
                    if (arr != null)
                        continue;
                }
                if (parser.consumeChar('V')) {
                    parseAnnotations(parser);
                    if (arr != null)
                        continue;
                }
                if (parser.consumeChar('Z')) {
                    parseAttributes(parser);
                    if (arr != null)
                        continue;
                }
                if (parser.consumeChar('R')) {
                    parseRange(parser);
                    if (arr != null)
                        continue;
                }
                if (parser.consumeChar('M')) {
                    parseFlags(parser);
                    if (arr != null)
                        continue;
                }
                AppLogger.logLocalized(LogLevel.ERROR,
                        Messages.format(messages[3]));
                return;
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
    }

    /**
     * Adds a class criterion.
     *
     * @param tag the class
     */
    void addClass(ClassNode tag) {
        if (tag == null) {
            return;
        }
        if (classes == null) {
            classes = new HashSet<>();
        }
        classes.add(tag);
    }

    /**
     * Adds a package criterion.
     *
     * @param library the package class node
     */
    void addPackage(ClassNode library) {
        if (library == null) {
            return;
        }
        if (packages == null) {
            packages = new HashSet<>();
        }
        packages.add(library);
    }

    /**
     * Adds a superclass criterion.
     *
     * @param superClass the superclass
     */
    void addSuperClass(ClassNode superClass) {
        if (superClass == null) {
            return;
        }
        if (superClasses == null) {
            superClasses = new HashSet<>();
        }
        superClasses.add(superClass);
    }

    /**
     * Adds a field criterion.
     *
     * @param id the column
     */
    void addField(Column id) {
        if (id == null) {
            return;
        }
        if (fields == null) {
            fields = new HashSet<>();
        }
        fields.add(id);
    }

    /**
     * Adds a {@link NodeKind} criterion.
     *
     * @param state the node kind
     */
    void addFlag(NodeKind state) {
        if (state == null) {
            return;
        }
        if (flags == null) {
            flags = new BitSet();
        }
        flags.set(state.ordinal());
    }

    /**
     * Adds a method criterion.
     *
     * @param method the method
     */
    void addMethod(ModuleItem method) {
        if (method == null) {
            return;
        }
        if (methods == null) {
            methods = new ArrayList<>();
        }
        methods.add(method);
    }

    /**
     * Adds an annotation criterion.
     *
     * @param prop the column
     */
    void addAnnotation(Column prop) {
        if (prop == null) {
            return;
        }
        if (annotations == null) {
            annotations = new HashSet<>();
        }
        annotations.add(prop);
    }

    /**
     * Adds an attribute criterion.
     *
     * @param group the asset to include
     */
    void addAttribute(Asset group) {
        if (group == null) {
            return;
        }
        if (attributes == null) {
            attributes = new FlagSet();
        }
        attributes.add(group);
    }

    /**
     * Sets the score range match.
     *
     * @param range the range string
     */
    void setRange(String range) {
        this.range = new Match(range);
    }

    /**
     * Parses a class filter specification from the parser.
     *
     * @param parser the TextParser
     * @throws Exception if parsing fails
     */
    private void parseClasses(TextParser parser) throws Exception {
        int[] arr = BufferPool.take();
        try {
            if (!parser.consumeChar('=')) {
                parser.expect(messages[13]);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        String tagName = parser.readWord();
        try {
            if (parser.consumeChar('{')) {
                parseClassTree(parser, tagName);
                if (parser.consumeChar('}')) {
                    return;
                }
                parser.expect(messages[13]);
                if (arr != null) {
                    return;
                }
            }
            if (tagName == null || tagName.isEmpty()) {
                return;
            }
            ClassNode tag = Registry.getTypeRegistry().find(tagName);
            if (tag != null) {
                addClass(tag);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    /**
     * Parses a class subtree specification.
     *
     * @param parser the TextParser
     * @param parentTag the parent tag name
     * @throws Exception if parsing fails
     */
    private void parseClassTree(TextParser parser, String parentTag) throws Exception {
        int[] arr = BufferPool.take();
        while (true) {
            try {
                String tagName = parser.readWord();
                if (tagName == null || tagName.isEmpty()) {
                    parser.expect(messages[13]);
                }
                String fullTag = parentTag + tagName;
                while (true) {
                    entry:
                    {
                        if (parser.consumeChar('{')) {
                            parseClassTree(parser, fullTag);
                            if (parser.consumeChar('}')) {
                                break entry;
                            }
                            parser.expect(messages[13]);
                            if (arr != null) {
                                break entry;
                            }
                        }
                        ClassNode tag = Registry.getTypeRegistry().find(fullTag);
                        if (tag != null) {
                            addClass(tag);
                        }
                    }
                    if (parser.consumeChar(',')) {
                        break;
                    }
                    if (arr != null) {
                        return;
                    }
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
    }

    /**
     * Parses a package filter specification.
     *
     * @param parser the TextParser
     * @throws Exception if parsing fails
     */
    private void parsePackages(TextParser parser) throws Exception {
        int[] arr = BufferPool.take();
        try {
            if (!parser.consumeChar('=')) {
                parser.expect(messages[13]);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        String library = parser.readWord();
        try {
            if (parser.consumeChar('{')) {
                parsePackageTree(parser, library);
                if (parser.consumeChar('}')) {
                    return;
                }
                parser.expect(messages[13]);
                if (arr != null) {
                    return;
                }
            }
            if (library == null || library.isEmpty()) {
                return;
            }
            ClassNode library1 = Registry.getTypeRegistry().find(library);
            if (library1 != null) {
                addPackage(library1);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    /**
     * Parses a package subtree specification.
     *
     * @param parser the TextParser
     * @param parentLibrary the parent package name
     * @throws Exception if parsing fails
     */
    private void parsePackageTree(TextParser parser, String parentLibrary) throws Exception {
        int[] arr = BufferPool.take();
        while (true) {
            try {
                String library = parser.readWord();
                if (library == null || library.isEmpty()) {
                    parser.expect(messages[13]);
                }
                String fullName = parentLibrary + library;
                while (true) {
                    entry:
                    {
                        if (parser.consumeChar('{')) {
                            parsePackageTree(parser, fullName);
                            if (parser.consumeChar('}')) {
                                break entry;
                            }
                            parser.expect(messages[13]);
                            if (arr != null) {
                                break entry;
                            }
                        }
                        ClassNode library1 = Registry.getTypeRegistry().find(fullName);
                        if (library1 != null) {
                            addPackage(library1);
                        }
                    }
                    if (parser.consumeChar(',')) {
                        break;
                    }
                    if (arr != null) {
                        return;
                    }
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
    }

    /**
     * Parses a superclass filter specification.
     *
     * @param parser the TextParser
     * @throws Exception if parsing fails
     */
    private void parseSuperClasses(TextParser parser) throws Exception {
        int[] arr = BufferPool.take();
        try {
            if (!parser.consumeChar('=')) {
                parser.expect(messages[13]);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        String superClass = parser.readWord();
        try {
            if (parser.consumeChar('{')) {
                parseSuperClassTree(parser, superClass);
                if (parser.consumeChar('}')) {
                    return;
                }
                parser.expect(messages[13]);
                if (arr != null) {
                    return;
                }
            }
            if (superClass == null || superClass.isEmpty()) {
                return;
            }
            ClassNode superType = Registry.getTypeRegistry().find(superClass);
            if (superType != null) {
                addSuperClass(superType);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    /**
     * Parses a superclass subtree specification.
     *
     * @param parser the TextParser
     * @param parentSuperClass the parent superclass name
     * @throws Exception if parsing fails
     */
    private void parseSuperClassTree(TextParser parser, String parentSuperClass) throws Exception {
        int[] arr = BufferPool.take();
        while (true) {
            try {
                String superClass = parser.readWord();
                if (superClass == null || superClass.isEmpty()) {
                    parser.expect(messages[13]);
                }
                String fullSuperClass = parentSuperClass + superClass;
                while (true) {
                    entry:
                    {
                        if (parser.consumeChar('{')) {
                            parseSuperClassTree(parser, fullSuperClass);
                            if (parser.consumeChar('}')) {
                                break entry;
                            }
                            parser.expect(messages[13]);
                            if (arr != null) {
                                break entry;
                            }
                        }
                        ClassNode superType = Registry.getTypeRegistry().find(fullSuperClass);
                        if (superType != null) {
                            addSuperClass(superType);
                        }
                    }
                    if (parser.consumeChar(',')) {
                        break;
                    }
                    if (arr != null) {
                        return;
                    }
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
    }

    /**
     * Parses a field filter specification.
     *
     * @param parser the TextParser
     * @throws Exception if parsing fails
     */
    private void parseFields(TextParser parser) throws Exception {
        int[] arr = BufferPool.take();
        try {
            if (!parser.consumeChar('=')) {
                parser.expect(messages[13]);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        String field = parser.readWord();
        try {
            if (parser.consumeChar('{')) {
                parseFieldTree(parser, field);
                if (parser.consumeChar('}')) {
                    return;
                }
                parser.expect(messages[13]);
                if (arr != null) {
                    return;
                }
            }
            if (field == null || field.isEmpty()) {
                return;
            }
            Column prop = CommandRegistry.find(field);
            if (prop != null) {
                addField(prop);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    /**
     * Parses a field subtree specification.
     *
     * @param parser the TextParser
     * @param parentField the parent field
     * @throws Exception if parsing fails
     */
    private void parseFieldTree(TextParser parser, String parentField) throws Exception {
        int[] arr = BufferPool.take();
        while (true) {
            try {
                String field = parser.readWord();
                if (field == null || field.isEmpty()) {
                    parser.expect(messages[13]);
                }
                String fullField = parentField + field;
                while (true) {
                    entry:
                    {
                        if (parser.consumeChar('{')) {
                            parseFieldTree(parser, fullField);
                            if (parser.consumeChar('}')) {
                                break entry;
                            }
                            parser.expect(messages[13]);
                            if (arr != null) {
                                break entry;
                            }
                        }
                        Column prop = CommandRegistry.find(fullField);
                        if (prop != null) {
                            addField(prop);
                        }
                    }
                    if (parser.consumeChar(',')) {
                        break;
                    }
                    if (arr != null) {
                        return;
                    }
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
    }

    /**
     * Parses a flag filter specification.
     *
     * @param parser the TextParser
     * @throws Exception if parsing fails
     */
    private void parseFlags(TextParser parser) throws Exception {
        int[] arr = BufferPool.take();
        try {
            if (!parser.consumeChar('=')) {
                parser.expect(messages[13]);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        String state = parser.readWord();
        try {
            if (parser.consumeChar('{')) {
                parseFlagTree(parser, state);
                if (parser.consumeChar('}')) {
                    return;
                }
                parser.expect(messages[13]);
                if (arr != null) {
                    return;
                }
            }
            if (state == null || state.isEmpty()) {
                return;
            }
            NodeKind nodeState = NodeKind.fromString(state);
            if (nodeState == null) {
                parser.expectPair(messages[7], state);
                if (arr != null) {
                    return;
                }
            }
            addFlag(nodeState);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    /**
     * Parses a flag subtree specification.
     *
     * @param parser the TextParser
     * @param parentState the parent state
     * @throws Exception if parsing fails
     */
    private void parseFlagTree(TextParser parser, String parentState) throws Exception {
        int[] arr = BufferPool.take();
        while (true) {
            try {
                String state = parser.readWord();
                if (state == null || state.isEmpty()) {
                    parser.expect(messages[13]);
                }
                String fullState = parentState + state;
                while (true) {
                    entry:
                    {
                        if (parser.consumeChar('{')) {
                            parseFlagTree(parser, fullState);
                            if (parser.consumeChar('}')) {
                                break entry;
                            }
                            parser.expect(messages[13]);
                            if (arr != null) {
                                break entry;
                            }
                        }
                        NodeKind nodeState = NodeKind.fromString(fullState);
                        if (nodeState == null) {
                            parser.expectPair(messages[9], fullState);
                            if (arr != null) {
                                break entry;
                            }
                        }
                        addFlag(nodeState);
                    }
                    if (parser.consumeChar(',')) {
                        break;
                    }
                    if (arr != null) {
                        return;
                    }
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
    }

    /**
     * Parses a method filter specification.
     *
     * @param parser the TextParser
     * @throws Exception if parsing fails
     */
    private void parseMethods(TextParser parser) throws Exception {
        int[] arr = BufferPool.take();
        try {
            if (!parser.consumeChar('=')) {
                parser.expect(messages[13]);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        String method = parser.readWord();
        try {
            if (parser.consumeChar('{')) {
                parseMethodTree(parser, method);
                if (parser.consumeChar('}')) {
                    return;
                }
                parser.expect(messages[13]);
                if (arr != null) {
                    return;
                }
            }
            if (method == null || method.isEmpty()) {
                return;
            }
            ModuleItem attr = ModuleRegistry.findItem(method);
            if (attr == null) {
                AppLogger.logWarningWithRef(
                        method, (Column) null, -1);
                attr = ModuleRegistry.findByPrefix(method);
            }
            if (attr != null) {
                addMethod(attr);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    /**
     * Parses a method subtree specification.
     *
     * @param parser the TextParser
     * @param parentMethod the parent method
     * @throws Exception if parsing fails
     */
    private void parseMethodTree(TextParser parser, String parentMethod) throws Exception {
        int[] arr = BufferPool.take();
        while (true) {
            try {
                String method = parser.readWord();
                if (method == null || method.isEmpty()) {
                    parser.expect(messages[13]);
                }
                String fullMethod = parentMethod + method;
                while (true) {
                    entry:
                    {
                        if (parser.consumeChar('{')) {
                            parseMethodTree(parser, fullMethod);
                            if (parser.consumeChar('}')) {
                                break entry;
                            }
                            parser.expect(messages[13]);
                            if (arr != null) {
                                break entry;
                            }
                        }
                        ModuleItem attr = ModuleRegistry.findItem(fullMethod);
                        if (attr == null) {
                            AppLogger.logWarningWithRef(
                                    fullMethod, (Column) null, -1);
                            attr = ModuleRegistry.findByPrefix(fullMethod);
                        }
                        if (attr != null) {
                            addMethod(attr);
                        }
                    }
                    if (parser.consumeChar(',')) {
                        break;
                    }
                    if (arr != null) {
                        return;
                    }
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
    }

    /**
     * Parses an annotation filter specification.
     *
     * @param parser the TextParser
     * @throws Exception if parsing fails
     */
    private void parseAnnotations(TextParser parser) throws Exception {
        int[] arr = BufferPool.take();
        try {
            if (!parser.consumeChar('=')) {
                parser.expect(messages[4]);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        String prop = parser.readWord();
        try {
            if (parser.consumeChar('{')) {
                parseAnnotationTree(parser, prop);
                if (parser.consumeChar('}')) {
                    return;
                }
                parser.expect(messages[13]);
                if (arr != null) {
                    return;
                }
            }
            if (prop == null || prop.isEmpty()) {
                return;
            }
            Column prop1 = CommandRegistry.find(prop);
            if (prop1 == null) {
                parser.expectPair(messages[14], prop);
                if (arr != null) {
                    return;
                }
            }
            addAnnotation(prop1);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    /**
     * Parses an annotation subtree specification.
     *
     * @param parser the TextParser
     * @param parentProp the parent property
     * @throws Exception if parsing fails
     */
    private void parseAnnotationTree(TextParser parser, String parentProp) throws Exception {
        int[] arr = BufferPool.take();
        while (true) {
            try {
                String prop = parser.readWord();
                if (prop == null || prop.isEmpty()) {
                    parser.expect(messages[13]);
                }
                String fullProp = parentProp + prop;
                while (true) {
                    entry:
                    {
                        if (parser.consumeChar('{')) {
                            parseAnnotationTree(parser, fullProp);
                            if (parser.consumeChar('}')) {
                                break entry;
                            }
                            parser.expect(messages[13]);
                            if (arr != null) {
                                break entry;
                            }
                        }
                        Column prop1 = CommandRegistry.find(fullProp);
                        if (prop1 == null) {
                            parser.expectPair(messages[6], fullProp);
                            if (arr != null) {
                                break entry;
                            }
                        }
                        addAnnotation(prop1);
                    }
                    if (parser.consumeChar(',')) {
                        break;
                    }
                    if (arr != null) {
                        return;
                    }
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
    }

    /**
     * Parses an attribute filter specification.
     *
     * @param parser the TextParser
     * @throws Exception if parsing fails
     */
    private void parseAttributes(TextParser parser) throws Exception {
        int[] arr = BufferPool.take();
        try {
            if (!parser.consumeChar('=')) {
                parser.expect(messages[13]);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        String group = parser.readWord();
        try {
            if (parser.consumeChar('{')) {
                parseAttributeTree(parser, group);
                if (parser.consumeChar('}')) {
                    return;
                }
                parser.expect(messages[13]);
                if (arr != null) {
                    return;
                }
            }
            if (group == null || group.isEmpty()) {
                return;
            }
            Asset group1 = group.equals("") && arr != null
                    ? Asset.ROOT
                    : AssetRegistry.find(group);
            if (group1 != null) {
                addAttribute(group1);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    /**
     * Parses an attribute subtree specification.
     *
     * @param parser the TextParser
     * @param parentGroup the parent attribute
     * @throws Exception if parsing fails
     */
    private void parseAttributeTree(TextParser parser, String parentGroup) throws Exception {
        int[] arr = BufferPool.take();
        while (true) {
            try {
                String group = parser.readWord();
                if (group == null || group.isEmpty()) {
                    parser.expect(messages[13]);
                }
                String fullGroup = parentGroup + group;
                while (true) {
                    entry:
                    {
                        if (parser.consumeChar('{')) {
                            parseAttributeTree(parser, fullGroup);
                            if (parser.consumeChar('}')) {
                                break entry;
                            }
                            parser.expect(messages[13]);
                            if (arr != null) {
                                break entry;
                            }
                        }
                        Asset group1 = AssetRegistry.find(fullGroup);
                        if (group1 != null) {
                            addAttribute(group1);
                        }
                    }
                    if (parser.consumeChar(',')) {
                        break;
                    }
                    if (arr != null) {
                        return;
                    }
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
    }

    /**
     * Parses a score range filter specification.
     *
     * @param parser the TextParser
     * @throws Exception if parsing fails
     */
    private void parseRange(TextParser parser) throws Exception {
        int[] arr = BufferPool.take();
        int low, high;
        try {
            if (!parser.consumeChar('=')) {
                parser.expect(messages[13]);
                return;
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        try {
            bounds:
            {
                if (parser.consumeAnyChar(startChars)) {
                    readBounds:
                    {
                        if (parser.consumeChar('-')) {
                            low = -99;
                            high = parser.readInt();
                            if (arr != null) {
                                break readBounds;
                            }
                        }
                        low = parser.readInt();
                        if (parser.consumeChar('-')) {
                            high = parser.readInt();
                            if (arr == null) {
                                high = low;
                            }
                        } else {
                            high = low;
                        }
                    }
                    if (parser.consumeAnyChar(separatorChars)) {
                        break bounds;
                    }
                    parser.expect(messages[13]);
                    if (arr != null) {
                        break bounds;
                    }
                }
                low = high = parser.readInt();
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        if (low < 0) {
            low = -99;
        }
        if (high < 0) {
            high = 100;
        }
        try {
            if (high < low) {
                parser.expect(messages[13]);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        range = new Match(low, high);
    }

    /**
     * Returns the score range match.
     *
     * @return the Match
     */
    @Override
    public Match find() {
        return range;
    }

    /**
     * Checks if a node matches all filter criteria.
     *
     * @param node the node to check
     * @return true if the node matches, false otherwise
     */
    @Override
    public boolean matches(Context node) {
        if (!matchesClasses(node.getGroup())) {
            return false;
        }
        if (!matchesPackages(node.getNode())) {
            return false;
        }
        if (!matchesSuperClasses(node.getItem())) {
            return false;
        }
        if (!matchesField(node.getColumn())) {
            return false;
        }
        if (!acceptsFlags(node.getNode())) {
            return false;
        }
        if (!matchesMethod(node.getItem())) {
            return false;
        }
        if (!matchesAnnotation(node.getItem())) {
            return false;
        }
        return true;
    }

    /**
     * Checks if the node's kind is accepted by this filter.
     *
     * @param node the GroupNode to check
     * @return true if accepted, false otherwise
     */
    boolean acceptsFlags(GroupNode node) {
        if (flags == null) {
            return true;
        }
        return flags.get(node.getPriority()
                .ordinal());
    }

    /**
     * Checks if the cell's model has any of the specified classes.
     *
     * @param cell the Cell to check
     * @return true if matches, false otherwise
     */
    boolean matchesClasses(CellState cell) {
        int[] arr = BufferPool.take();
        try {
            boolean selfAccepted;
            if (classes == null) {
                return true;
            }
            if (classes.isEmpty()) {
                return false;
            }
            Item2 node = cell.getModel();
            Asset group = cell.getPeriod();
            try {
                if (!node.hasAnyFlag(classes)) {
                    return false;
                }
                EnvironmentDescriptor focus = cell.getValidator();
                if (focus == null) {
                    focus = node.getDefinition()
                            .resolveAppearance();
                }
                Iterator iterator = classes.iterator();
                while (iterator.hasNext()) {
                    ClassNode cls = (ClassNode) iterator.next();
                    selfAccepted = focus.allows(cls,
                            group);
                    if (arr == null) {
                        return selfAccepted;
                    }
                    if (selfAccepted) {
                        return true;
                    }
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        return false;
    }

    /**
     * Checks if the node matches any of the specified packages.
     *
     * @param node the GroupNode to check
     * @return true if matches, false otherwise
     */
    boolean matchesPackages(GroupNode node) {
        if (packages == null) {
            return true;
        }
        return node.hasRuleTag(packages);
    }

    /**
     * Checks if the node has any of the specified superclasses.
     *
     * @param node the node to check
     * @return true if matches, false otherwise
     */
    boolean matchesSuperClasses(Item2 node) {
        if (superClasses == null) {
            return true;
        }
        if (node.project.getModeState()
                .isEnabled()) {
            return node.getDefinition()
                    .hasDerivedTag(superClasses);
        } else {
            return node.dependsOnAny(superClasses);
        }
    }

    /**
     * Checks if the column is one of the specified fields.
     *
     * @param id the Column to check
     * @return true if matches or no column is given, false otherwise
     */
    boolean matchesField(Column id) {
        if (fields == null) {
            return true;
        }
        if (id == null) {
            return true;
        }
        return fields.contains(id);
    }

    /**
     * Checks if any dependent of the node has a decoration with one of the specified methods.
     *
     * @param node the node to check
     * @return true if matches, false otherwise
     */
    boolean matchesMethod(Item2 node) {
        BufferPool.take();
        if (methods == null) {
            return true;
        }
        for (Object dependent : node.getDependents()) {
            Item2 dependentNode = (Item2) dependent;
            for (Object id : CommandRegistry.getEntries()) {
                Extension decoration = dependentNode.getStyle((Column) id);
                if (decoration == null) {
                    continue;
                }
                for (ModuleItem matchingMethod : methods) {
                    if (decoration.getModifiers()
                            .contains(matchingMethod)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Checks if the node has a positive value for any of the specified annotations.
     *
     * @param node the node to check
     * @return true if matches, false otherwise
     */
    boolean matchesAnnotation(Item2 node) {
        int[] arr = BufferPool.take();
        if (annotations == null) {
            return true;
        }
        for (Column prop : annotations) {
            boolean hasProp = NumberValue.isPositive(node.getStyleValue(prop));
            if (arr == null) {
                return hasProp;
            }
            if (hasProp) {
                return true;
            }
        }
        return false;
    }

    /**
     * Delegates the score calculation to {@link ScoreCalculator}.
     *
     * @param tags  the group node
     * @param flags the node set
     * @return the computed score
     */
    @Override
    public double score(GroupNode tags, NodeSet flags) {
        return ScoreCalculator.bestScore(this, tags, flags);
    }

    /**
     * Priority from the score range for the context's level, or 0 if either is missing.
     */
    @Override
    public int weight(Context node) {
        if (range == null) {
            return 0;
        }
        ColorLevel level = node.getColor();
        if (level == null) {
            return 0;
        }
        return range.scoreFor(
                level.getLevel() / 100);
    }

    /**
     * Delegates the cost calculation to {@link MatchScorer}.
     */
    @Override
    public double cost(Context node) {
        return MatchScorer.score(
                this, node);
    }

    /**
     * Appends a human-readable description of this filter to the
     * provided {@link StringBuilder}.
     *
     * @param sb the StringBuilder to append to
     */
    @Override
    public void appendTo(StringBuilder sb) {
        appendClasses(sb, "", classes);
        appendClasses(sb, "", packages);
        appendClasses(sb, "", superClasses);
        int[] arr = BufferPool.take();
        appendNames(sb, "", fields);
        int[] arr1 = arr;
        appendFlags(sb, flags);
        appendMethods(sb, methods);
        appendNames(sb, "", annotations);
        appendAttributes(sb, attributes);
        if (verbose) {
            sb.append(messages[16]);
        }
        if (range != null) {
            String rangeStr = range.toString();
            if (rangeStr != null && !rangeStr.isEmpty()) {
                int length = sb.length();
                if (length > 0 && sb.charAt(length - 1) != '(') {
                    sb.append(' ');
                }
                sb.append(messages[11])
                        .append(rangeStr);
            }
        }
        if (arr1 == null) {
            Messages.setState(new int[2]);
        }
    }

    /**
     * Builds an expression from the set criteria: null if there are none,
     * the single one, or an {@link AndEvaluator} of all of them.
     *
     * @return the compiled expression
     */
    @Override
    public EvaluatorNode compile() {
        List<EvaluatorNode> children = new ArrayList<>();
        if (classes != null && !classes.isEmpty()) {
            children.add(new ContainsEvaluator(classes));
        }
        if (superClasses != null && !superClasses.isEmpty()) {
            children.add(new SiblingEvaluator(superClasses));
        }
        if (fields != null && !fields.isEmpty()) {
            children.add(new TypeSetEvaluator(fields));
        }
        if (flags != null && !flags.isEmpty()) {
            children.add(new DescendantEvaluator(
                    flags));
        }
        if (annotations != null && !annotations.isEmpty()) {
            children.add(new SetCondition(annotations));
        }
        if (attributes != null && !attributes.isEmpty()) {
            children.add(new RuleSet2(attributes));
        }
        if (range != null) {
            children.add(new OwnTextEvaluator(range));
        }
        if (children.isEmpty()) {
            return null;
        }
        if (children.size() == 1) {
            return children.get(0);
        }
        return new AndEvaluator(children);
    }

    /**
     * Appends class names.
     */
    private void appendClasses(StringBuilder sb, String suffix, Set<ClassNode> classes) {
        if (classes == null) {
            return;
        }
        if (classes.isEmpty()) {
            sb.append(suffix)
                    .append(messages[12]);
            return;
        }
        int i = sb.length();
        if (i > 0 && sb.charAt(i - 1) != '(') {
            sb.append(' ');
        }
        sb.append(suffix)
                .append(messages[8])
                .append(Registry.getInstance()
                        .buildSelection(classes));
    }

    /**
     * Appends attribute rules.
     */
    private void appendAttributes(StringBuilder sb, FlagSet attributes) {
        if (attributes == null || attributes.isEmpty()) {
            return;
        }
        int i = sb.length();
        if (i > 0 && sb.charAt(i - 1) != '(') {
            sb.append(' ');
        }
        sb.append(messages[5])
                .append(attributes);
    }

    /**
     * Appends column names with the specified prefix.
     */
    private void appendNames(StringBuilder sb, String k, Set<Column> ids) {
        BufferPool.take();
        if (ids == null || ids.isEmpty()) {
            return;
        }
        StringBuilder names = new StringBuilder();
        for (Object entry : CommandRegistry.getEntries()) {
            Column id = (Column) entry;
            if (ids.contains(id)) {
                if (names.length() > 0) {
                    names.append(messages[1]);
                }
                names.append(id.getName());
            }
        }
        int i = sb.length();
        if (i > 0 && sb.charAt(i - 1) != '(') {
            sb.append(' ');
        }
        sb.append(k)
                .append(messages[15])
                .append(names)
                .append('}');
    }

    /**
     * Appends flag names.
     */
    private void appendFlags(StringBuilder sb, BitSet flags) {
        BufferPool.take();
        if (flags == null || flags.isEmpty()) {
            return;
        }
        StringBuilder names = new StringBuilder();
        for (NodeKind flag : NodeKind.values()) {
            if (flags.get(flag.ordinal())) {
                if (names.length() > 0) {
                    names.append(messages[1]);
                }
                names.append(flag.displayName());
            }
        }
        int j = sb.length();
        if (j > 0 && sb.charAt(j - 1) != '(') {
            sb.append(' ');
        }
        sb.append(messages[2])
                .append(names)
                .append('}');
    }

    /**
     * Appends method names.
     */
    private void appendMethods(StringBuilder sb, Collection<ModuleItem> attributes) {
        BufferPool.take();
        if (attributes == null || attributes.isEmpty()) {
            return;
        }
        StringBuilder names = new StringBuilder();
        for (ModuleItem attr : attributes) {
            if (names.length() > 0) {
                names.append(messages[0]);
            }
            names.append(attr.getSimpleName());
        }
        int i = sb.length();
        if (i > 0 && sb.charAt(i - 1) != '(') {
            sb.append(' ');
        }
        ModuleItem.incrementCounter();
        sb.append(messages[10])
                .append(names)
                .append("");
    }

    /**
     * Sets the verbose flag; when enabled, every registered asset contained
     * in the attribute set is flagged in the {@link AssetRegistry}.
     *
     * @param verbose the new verbose state
     */
    public void setVerbose(boolean verbose) {
        int[] arr = BufferPool.take();
        this.verbose = verbose;
        int[] arr1 = arr;
        if (verbose && attributes != null) {
            Iterator iterator = AssetRegistry.getFlat()
                    .iterator();
            do {
                if (!iterator.hasNext()) {
                    return;
                }
                Asset attr = (Asset) iterator.next();
                if (attributes.contains(attr)) {
                    AssetRegistry.flag(attr);
                }
            } while (arr1 != null);
        }
    }

    @Override
    public Set<ClassNode> getTags() {
        return classes;
    }

    @Override
    public Set<Column> getKinds() {
        return fields;
    }

    @Override
    public FlagSet getGroups() {
        return attributes;
    }

    @Override
    public void setTag(String tag) {
        Column id = CommandRegistry.find(tag);
        if (id != null) {
            addField(id);
        }
    }

    @Override
    public void setSource(String library) {
        ClassNode library1 = Registry.getTypeRegistry().find(library);
        if (library1 != null) {
            addClass(library1);
        }
    }

    @Override
    public void setLabel(String group) {
        Asset group1 = AssetRegistry.find(group);
        if (group1 != null) {
            addAttribute(group1);
        }
    }

    /**
     * Adds a name to the metadata set, creating it on first use.
     *
     * @param superClass the name to add
     */
    @Override
    public void setTarget(String superClass) {
        if (metadata == null) {
            metadata = new ThreatSet();
        }
        metadata.addName(superClass);
    }

    /**
     * Returns the score range for this criterion.
     *
     * @return the Match, or null if none is set
     */
    public Match getRangeValue() {
        return range;
    }

    private static Exception wrapException(Exception e) {
        return e;
    }
}
