/*
 * Computes which catalog items stay visible under a set of rules: source tags, method names,
 * mapped field names, annotation names and class patterns, plus two switches that admit items the
 * program's allowsMethod accepts or rejects. compute() first builds a base set from the flat item
 * list and the switches, then narrows it once per non-empty rule set by walking the item tree from
 * each root. At each stage it keeps items that match, inherit a match from an ancestor, or have a
 * matching descendant. The result is cached in keptItems and read by isKept; includeSource, the
 * add methods and setIncludes do not recompute, so callers call compute() afterwards, while
 * reset() and attach() recompute themselves.
 */
package app.ui;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class RuleFilter extends BaseFilter {

    /**
     * Maps an item's MethodInfo to the name compared against fieldNames in markByFieldName; it is
     * taken from the rule node once in the constructor and reset() does not replace it.
     */
    private final NameMapper nameMapper;

    /**
     * Together with includeMethods, selects the part of the flat item list that forms the base set
     * in addBaseItems: fields alone keeps accepted items, methods alone keeps rejected ones, both
     * keep every item, and neither keeps none.
     */
    private boolean includeFields;
    private boolean includeMethods;

    /**
     * Source tags an item must carry, directly or through an ancestor, for markBySource to keep
     * it; it is an ItemSet so it can be intersected with an item's evaluated tags.
     */
    private final ItemSet includedSources;
    private final Set<String> methodNames;
    private final Set<String> fieldNames;
    /**
     * Compared with the names the preferences return from dependenciesOf for an item's method id.
     */
    private final Set<String> annotationNames;
    /**
     * Each entry is passed to Versions.getValues with the model name, and an item matches when its
     * title is among the returned values.
     */
    private final Set<String> classPatterns;

    /**
     * True when no rule narrows anything; isKept then accepts every item without reading
     * keptItems, which compute() leaves untouched in this case.
     */
    private boolean keepAll;
    /**
     * Replaced only at the end of a full compute(), so an early return leaves the previous set in
     * place.
     */
    private Set<CatalogItem> keptItems;

    /**
     * The super constructor runs first because includedSources is built from getContext(); all
     * rule sets start empty and both switches start on, so the final compute() puts the filter in
     * keep-all mode.
     */
    public RuleFilter(GroupNode ruleNode, Report parentTool, NodeTree programModel) {

        super(ruleNode, parentTool, programModel);

        includeFields = true;
        includeMethods = true;
        methodNames = new HashSet<>();
        fieldNames = new HashSet<>();
        annotationNames = new HashSet<>();
        classPatterns = new HashSet<>();
        includedSources = new ItemSet(getContext());
        nameMapper = ruleNode.getMapper(parentTool);

        compute();
    }

    /**
     * Restores the constructor defaults and recomputes, which returns the filter to keep-all mode.
     */
    @Override
    public void reset() {

        includeFields = true;
        includeMethods = true;
        includedSources.clear();
        methodNames.clear();
        fieldNames.clear();
        annotationNames.clear();
        classPatterns.clear();
        compute();
    }

    /**
     * Records the tag without recomputing; isKept reflects it only after the next compute().
     */
    public void includeSource(Tag sourceTag) {

        includedSources.add(sourceTag);
    }

    /**
     * Replaces the whole source set and recomputes at once, unlike includeSource.
     */
    @Override
    public void attach(Set<Tag> sources) {

        includedSources.replaceAll(sources);
        compute();
    }

    /**
     * Like the other add methods, this only records the rule; a duplicate is absorbed by the set,
     * and keptItems changes only on the next compute().
     */
    public void addMethodName(String name) {

        methodNames.add(name);
    }

    public void addFieldName(String name) {

        fieldNames.add(name);
    }

    public void addAnnotationName(String name) {

        annotationNames.add(name);
    }

    public void addClassPattern(String pattern) {

        classPatterns.add(pattern);
    }

    /**
     * Does not recompute. With both switches false, addBaseItems adds nothing, so compute() yields
     * an empty kept set and isKept accepts only drop targets.
     */
    public void setIncludes(boolean fields, boolean methods) {

        includeFields = fields;
        includeMethods = methods;
    }

    /**
     * Builds the kept set in stages, and each stage treats the previous stage's set as the items
     * allowed to survive. Example: with sources {S} and method names {run}, the base set is
     * narrowed first to subtrees tagged S, then, within those, to items named run together with
     * their eligible ancestors and their unnamed descendants.
     */
    public void compute() {

        // While WindowUtils.getMessages() returns non-null, every stage loop below stops after its
        // first root. The first four stages then keep their previous result, and the class-pattern
        // stage returns without storing keptItems.
        Messages[] guard = WindowUtils.getMessages();

        // Keep-all needs every rule set empty and both switches on, so turning off either switch
        // alone is enough to leave keep-all mode.
        keepAll = includedSources.isEmpty() && methodNames.isEmpty() && fieldNames.isEmpty() && annotationNames.isEmpty()
                && classPatterns.isEmpty() && includeFields && includeMethods;

        if (keepAll) {
            return;
        }

        Set<CatalogItem> result = new HashSet<>();
        addBaseItems(result);

        if (!includedSources.isEmpty()) {
            Set<CatalogItem> merged = new HashSet<>();
            boolean interrupted = false;
            // A root that is not eligible or has no MethodInfo hides its whole subtree from this
            // stage, because the mark methods return before visiting children.
            for (CatalogItem rootItem : model.getItems()) {
                markBySource(merged, result, false, rootItem);
                if (guard != null) {
                    interrupted = true;
                    break;
                }
            }
            // Only a completed walk replaces result. The merged set receives only items that were
            // already eligible, so each stage can only shrink the set.
            if (!interrupted) {
                result = merged;
            }
        }

        if (!methodNames.isEmpty()) {
            Set<CatalogItem> merged = new HashSet<>();
            boolean interrupted = false;
            for (CatalogItem rootItem : model.getItems()) {
                markByMethodName(merged, result, false, rootItem);
                if (guard != null) {
                    interrupted = true;
                    break;
                }
            }
            if (!interrupted) {
                result = merged;
            }
        }

        if (!fieldNames.isEmpty()) {
            Set<CatalogItem> merged = new HashSet<>();
            boolean interrupted = false;
            for (CatalogItem rootItem : model.getItems()) {
                markByFieldName(merged, result, false, rootItem);
                if (guard != null) {
                    interrupted = true;
                    break;
                }
            }
            if (!interrupted) {
                result = merged;
            }
        }

        if (!annotationNames.isEmpty()) {
            Set<CatalogItem> merged = new HashSet<>();
            boolean interrupted = false;
            for (CatalogItem rootItem : model.getItems()) {
                markByAnnotation(merged, result, false, rootItem);
                if (guard != null) {
                    interrupted = true;
                    break;
                }
            }
            if (!interrupted) {
                result = merged;
            }
        }

        // Unlike the earlier stages, an interrupted walk here returns before keptItems is
        // assigned.
        if (!classPatterns.isEmpty()) {
            Set<CatalogItem> merged = new HashSet<>();
            for (CatalogItem rootItem : model.getItems()) {
                markByClassPattern(merged, result, false, rootItem);
                if (guard != null) {
                    return;
                }
                if (guard != null) {
                    break;
                }
            }
            result = merged;
        }

        // Reached only by a full computation; isKept reads this set whenever keepAll is false.
        keptItems = result;
    }

    /**
     * Fills result from the flat item list according to the two switches. Example: if P is the
     * parent of A and B, P and A are accepted by allowsMethod and B is rejected, then fields alone
     * gives {P, A}, methods alone gives {B, P}, and both give {P, A, B}.
     */
    private void addBaseItems(Set<CatalogItem> result) {

        Messages[] guard = WindowUtils.getMessages();
        Set<CatalogItem> discovered = new HashSet<>();
        Set<CatalogItem> exempted = new HashSet<>();

        boolean interrupted = false;
        // Every flat item goes into discovered, and items the program rejects also go into
        // exempted.
        for (CatalogItem item : model.getFlatItems()) {
            if (guard != null) {
                interrupted = true;
                break;
            }
            discovered.add(item);
            if (!getProgram().allowsMethod(item)) {
                exempted.add(item);
            }
        }

        // An interrupted scan works on the discovered set itself instead of a copy
        Set<CatalogItem> eligibleMethods = interrupted ? discovered : new HashSet<>(discovered);
        // Leaves only accepted items; when interrupted, this also strips the rejected items from
        // discovered, because both names then refer to the same set.
        eligibleMethods.removeAll(exempted);

        // When the guard is null, each early return stops the fall-through. Both switches on take
        // every discovered item, fields alone takes accepted items with their ancestors, and only
        // methods alone reaches the last branch, which takes rejected items with their ancestors.
        if (includeFields) {
            if (includeMethods) {
                result.addAll(discovered);
                if (guard == null) {
                    return;
                }
            }
            addAncestors(result, eligibleMethods);
            if (guard == null) {
                return;
            }
        }

        if (includeMethods) {
            addAncestors(result, exempted);
        }
    }

    /**
     * Adds each item and climbs its parent chain, stopping at a null parent or at the first item
     * already in result. Starting from an empty result, any item added here had its chain walked
     * up to an item already present, so stopping early drops no ancestor.
     */
    private void addAncestors(Set<CatalogItem> result, Set<CatalogItem> items) {

        Messages[] guard = WindowUtils.getMessages();
        for (CatalogItem item : items) {
            CatalogItem cursor = item;
            while (cursor != null && result.add(cursor)) {
                cursor = cursor.getParent();
                if (guard != null) {
                    return;
                }
                if (guard != null) {
                    break;
                }
            }
            if (guard != null) {
                return;
            }
        }
    }

    /**
     * Returns whether the item or any visited descendant matched, and adds each matching item to
     * result. Once an item's evaluated tags intersect includedSources, inherited stays true for
     * its whole subtree, so every eligible descendant with MethodInfo matches, and the true return
     * also keeps each ancestor on the path.
     */
    private boolean markBySource(Set<CatalogItem> result, Set<CatalogItem> eligibleItems, boolean inherited, CatalogItem item) {

        Messages[] guard = WindowUtils.getMessages();
        if (!eligibleItems.contains(item)) {
            return false;
        }

        if (item.getMethodInfo() == null) {
            return false;
        }

        // Evaluation is skipped when an ancestor already matched, since the outcome could not
        // change.
        if (!inherited) {
            ItemSet observed = item.evaluate(getProgram());
            if (!observed.isEmpty() && observed.intersects(includedSources)) {
                inherited = true;
            }
        }

        // matched starts from inherited and ORs in every child's result, so all children are still
        // visited after a match and each matching child gets recorded.
        boolean matched = inherited;
        for (CatalogItem childItem : item.getChildren()) {
            matched |= markBySource(result, eligibleItems, inherited, childItem);
            if (guard != null) {
                return matched;
            }
            if (guard != null) {
                break;
            }
        }

        if (matched) {
            result.add(item);
        }

        return matched;
    }

    /**
     * Unlike markBySource, a non-empty method name replaces the inherited flag with its own test,
     * so a match can be cancelled lower down, and only items with an empty name carry their
     * parent's flag. Example: in run (listed), then stop (not listed), then an unnamed child, run
     * matches, while stop and its unnamed child match only if something below them does.
     */
    private boolean markByMethodName(Set<CatalogItem> result, Set<CatalogItem> eligibleItems, boolean inherited, CatalogItem item) {

        Messages[] guard = WindowUtils.getMessages();
        if (!eligibleItems.contains(item)) {
            return false;
        }

        MethodInfo methodInfo = item.getMethodInfo();
        if (methodInfo == null) {
            return false;
        }

        String methodName = methodInfo.getName();
        if (!methodName.isEmpty()) {
            inherited = methodNames.contains(methodName);
        }

        boolean matched = inherited;
        for (CatalogItem childItem : item.getChildren()) {
            matched |= markByMethodName(result, eligibleItems, inherited, childItem);
            if (guard != null) {
                return matched;
            }
            if (guard != null) {
                break;
            }
        }

        if (matched) {
            result.add(item);
        }

        return matched;
    }

    /**
     * Follows the same inheritance rules as markByMethodName, but the compared name comes from
     * nameMapper.mapName, so an empty mapped name passes the parent's flag down.
     */
    private boolean markByFieldName(Set<CatalogItem> result, Set<CatalogItem> eligibleItems, boolean inherited, CatalogItem item) {

        Messages[] guard = WindowUtils.getMessages();
        if (!eligibleItems.contains(item)) {
            return false;
        }

        MethodInfo methodInfo = item.getMethodInfo();
        if (methodInfo == null) {
            return false;
        }

        String fieldName = nameMapper.mapName(methodInfo);
        if (!fieldName.isEmpty()) {
            inherited = fieldNames.contains(fieldName);
        }

        boolean matched = inherited;
        for (CatalogItem childItem : item.getChildren()) {
            matched |= markByFieldName(result, eligibleItems, inherited, childItem);
            if (guard != null) {
                return matched;
            }
            if (guard != null) {
                break;
            }
        }

        if (matched) {
            result.add(item);
        }

        return matched;
    }

    /**
     * Follows markBySource, so a match holds for the whole subtree. An item matches when the
     * preferences list at least one name for its method id that is also in annotationNames; an
     * empty list never matches on its own.
     */
    private boolean markByAnnotation(Set<CatalogItem> result, Set<CatalogItem> eligibleItems, boolean inherited, CatalogItem item) {

        Messages[] guard = WindowUtils.getMessages();
        if (!eligibleItems.contains(item)) {
            return false;
        }

        MethodInfo methodInfo = item.getMethodInfo();
        if (methodInfo == null) {
            return false;
        }

        if (!inherited) {
            Set<String> availableAnnotations = model.getPreferences().dependenciesOf(methodInfo.getId());
            if (!availableAnnotations.isEmpty() && !Collections.disjoint(availableAnnotations, annotationNames)) {
                inherited = true;
            }
        }

        boolean matched = inherited;
        for (CatalogItem childItem : item.getChildren()) {
            matched |= markByAnnotation(result, eligibleItems, inherited, childItem);
            if (guard != null) {
                return matched;
            }
            if (guard != null) {
                break;
            }
        }

        if (matched) {
            result.add(item);
        }

        return matched;
    }

    /**
     * A flagged title clears the inherited flag, so a flagged item and the subtree below it must
     * match on their own. Otherwise an inherited match is kept as is, and an item without one is
     * tested against each pattern.
     */
    private boolean markByClassPattern(Set<CatalogItem> result, Set<CatalogItem> eligibleItems, boolean inherited, CatalogItem item) {

        Messages[] guard = WindowUtils.getMessages();
        if (!eligibleItems.contains(item)) {
            return false;
        }

        MethodInfo methodInfo = item.getMethodInfo();
        if (methodInfo == null) {
            return false;
        }

        if (Flags.isFlagged(item.getTitle())) {
            inherited = false;
        }

        boolean matched = inherited;
        if (!inherited) {
            for (String pattern : classPatterns) {
                // inherited carries the running OR between iterations, so once any pattern's
                // values contain the title, matched stays true and is passed to the children.
                // Example: with patterns p1 and p2 and the title only among p2's values, the
                // result is true in either iteration order.
                matched = inherited | Versions.getValues(model.getName(), pattern).contains(item.getTitle());
                if (guard != null) {
                    break;
                }
                inherited = matched;
            }
        }

        for (CatalogItem childItem : item.getChildren()) {
            matched |= markByClassPattern(result, eligibleItems, inherited, childItem);
            if (guard != null) {
                return matched;
            }
            if (guard != null) {
                break;
            }
        }

        if (matched) {
            result.add(item);
        }

        return matched;
    }

    public boolean containsSource(Tag sourceTag) {

        return includedSources.contains(sourceTag);
    }

    public boolean includesFields() {

        return includeFields;
    }

    public boolean includesMethods() {

        return includeMethods;
    }

    @Override
    public Set<Tag> getSources() {

        return includedSources.getItems();
    }

    /**
     * Drop targets are kept whatever the rules say.
     */
    @Override
    public boolean isKept(CatalogItem item) {

        return keepAll || item.isDropTarget() || keptItems.contains(item);
    }

    @Override
    public boolean isReachable(CatalogItem item) {

        // Ignores the rules and uses only allowsMethod, the same test addBaseItems uses to split
        // accepted items from rejected ones.
        return getProgram().allowsMethod(item);
    }

    /**
     * Keep-all renders as the translated text at messages[1] alone. Otherwise each active part
     * becomes one item: the field label, the method label, then each non-empty rule set joined
     * into one string. Every join uses messages[3] as the separator, both inside a list and
     * between parts, and set members appear in hash order. Example: fields on, methods off, method
     * names a and b gives the fields label, separator, a, separator, b.
     */
    @Override
    public String toString() {

        // When the guard is non-null, each list below stops after its first member and is left out
        // of the summary.
        Messages[] guard = WindowUtils.getMessages();
        if (keepAll) {
            return (Messages.translate(messages[1]));
        }

        StringBuilder result = new StringBuilder();

        if (includeFields) {
            appendItem(result, Messages.translate(messages[2]));
        }

        if (includeMethods) {
            appendItem(result, Messages.translate(messages[0]));
        }

        if (!includedSources.isEmpty()) {
            StringBuilder sourceList = new StringBuilder();
            for (Tag sourceTag : includedSources) {
                appendItem(sourceList, sourceTag.getLabel());
                if (guard != null) {
                    break;
                }
            }
            if (guard == null) {
                appendItem(result, "" + sourceList + "");
            }
        }

        if (!methodNames.isEmpty()) {
            StringBuilder methodList = new StringBuilder();
            for (String methodName : methodNames) {
                appendItem(methodList, methodName);
                if (guard != null) {
                    break;
                }
            }
            if (guard == null) {
                appendItem(result, "" + methodList + "");
            }
        }

        if (!fieldNames.isEmpty()) {
            StringBuilder fieldList = new StringBuilder();
            for (String fieldName : fieldNames) {
                appendItem(fieldList, fieldName);
                if (guard != null) {
                    break;
                }
            }
            if (guard == null) {
                appendItem(result, "" + fieldList + "");
            }
        }

        if (!annotationNames.isEmpty()) {
            StringBuilder annotationList = new StringBuilder();
            for (String annotationName : annotationNames) {
                appendItem(annotationList, annotationName);
                if (guard != null) {
                    break;
                }
            }
            if (guard == null) {
                appendItem(result, "" + annotationList + "");
            }
        }

        if (!classPatterns.isEmpty()) {
            StringBuilder patternList = new StringBuilder();
            for (String pattern : classPatterns) {
                appendItem(patternList, pattern);
                if (guard != null) {
                    break;
                }
            }
            if (guard == null) {
                appendItem(result, "" + patternList + "");
            }
        }

        return result.toString();
    }

    /**
     * Appends an item to the given string buffer.
     * If the buffer already contains items, a separator is added.
     * @param buffer The buffer to use
     * @param item The item to append
     */
    private void appendItem(StringBuilder buffer, String item) {

        if (buffer.length() > 0) {
            buffer.append(messages[3]);
        }
        buffer.append(item);
    }

    /**
     * These membership checks read the recorded rules, not the computed kept set.
     */
    public boolean hasMethodName(String name) {

        return methodNames.contains(name);
    }

    public boolean hasFieldName(String name) {

        return fieldNames.contains(name);
    }

    public boolean hasAnnotationName(String name) {

        return annotationNames.contains(name);
    }

    public boolean hasClassPattern(String pattern) {

        return classPatterns.contains(pattern);
    }

    /**
     * Holds four texts: indices 0 and 2 are the method and field labels and index 1 is the
     * keep-all text, all passed through Messages.translate, while index 3 is the separator that
     * appendItem uses as is.
     */
    private static final String[] messages;
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\f';
        int offset = -1;
        outer:
        while (true) {
            if (packed.isEmpty()) { messages = decoded; break; }
            int key = 100;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                boolean checkEnd = charCount > 1;
                while (true) {
                    if (checkEnd) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (stage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    messages = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\b';
                                    offset = -1;
                                    break;
                            }
                            key = 71;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int position = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 0x11;
                                break;
                            case 1:
                                mask = 0x15;
                                break;
                            case 2:
                                mask = 0x69;
                                break;
                            case 3:
                                mask = 0x3;
                                break;
                            case 4:
                                mask = 0x18;
                                break;
                            case 5:
                                mask = 0x5e;
                                break;
                            default:
                                mask = 0x69;
                                break;
                        }
                        chars[position] = (char) (chars[position] ^ (key ^ mask));
                        index++;
                        if (key != 0) {
                            checkEnd = true;
                            break;
                        }
                        position = key;
                    }
                }
            }
        }
    }
}
