package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;

public class ProfileMerger {
    private final OptionsDialog3 context;
    private final AppContext target;
    private final ItemList3 targetTables;
    private final Tree targetSets;
    private final ItemRegistry targetMaps;
    private final EntryTable targetBindings;
    private final ColumnSet targetAssocs;
    private final AppContext source;
    private final ItemList3 sourceTables;
    private final ItemRegistry sourceMaps;
    private final Tree sourceSets;
    private final ItemList2 sourceRefs;
    private final EntryTable sourceBindings;
    private final ColumnSet sourceAssocs;
    private static final String[] messages;

    public ProfileMerger(AppContext target, AppContext source) {
        this.context = new OptionsDialog3(0, source);
        this.target = target;
        this.targetTables = target.getEditHistory();
        this.targetSets = target.getNodeRegistry();
        this.targetMaps = target.getPageRegistry();
        this.targetBindings = target.getStartupMonitor();
        this.targetAssocs = target.getCommandBinder();
        this.source = source;
        this.sourceTables = source.getEditHistory();
        this.sourceSets = source.getNodeRegistry();
        this.sourceMaps = source.getPageRegistry();
        this.sourceRefs = source.getToolRegistry();
        this.sourceBindings = source.getStartupMonitor();
        this.sourceAssocs = source.getCommandBinder();
    }

    private boolean applyMerge(GraphicsConfiguration configuration) {
        return this.context.showDialog(configuration);
    }

    public void apply() {
        int[] guard = AppContext.getGuardFlags();

        try {
            try {
                if (this.target != this.source) {
                    this.mergeNames();
                }
            } catch (Exception e) {
                throw unwrap(e);
            }

            try {
                if (this.context.boxOneChecked) {
                    this.mergeTables();
                }
            } catch (Exception e) {
                throw unwrap(e);
            }

            try {
                if (this.context.boxTwoChecked) {
                    this.mergeSets();
                }
            } catch (Exception e) {
                throw unwrap(e);
            }

            try {
                if (this.context.boxThreeChecked) {
                    this.mergeMaps();
                    this.mergeBindings();
                }
            } catch (Exception e) {
                throw unwrap(e);
            }

            Category2[] kinds = Category2.values();
            int count = kinds.length;
            int index = 0;
            boolean enabled;

            while (true) {
                if (index >= count) {
                    enabled = this.context.boxFourChecked;
                    break;
                }

                Category2 kind = kinds[index];

                try {
                    enabled = this.context.keyFlags.get(kind);
                    if (guard != null) {
                        break;
                    }

                    if (enabled) {
                        this.mergeKind(kind);
                    }
                } catch (Exception e) {
                    throw unwrap(e);
                }

                ++index;
                if (guard != null) {
                    enabled = this.context.boxFourChecked;
                    break;
                }
            }

            try {
                if (enabled) {
                    this.mergeProperties();
                    this.mergeSetValues();
                }
            } catch (Exception e) {
                throw unwrap(e);
            }

            try {
                if (this.context.boxFiveChecked) {
                    this.mergeAssocs();
                }
            } catch (Exception e) {
                throw unwrap(e);
            }

            try {
                if (this.context.boxSixChecked) {
                    this.mergeTypes();
                    this.mergeOverrides();
                }
            } catch (Exception e) {
                throw unwrap(e);
            }

            try {
                if (this.context.boxSevenChecked) {
                    this.mergeImports();
                }
            } catch (Exception e) {
                throw unwrap(e);
            }

            try {
                if (this.context.boxEightChecked) {
                    this.mergeAnnotations();
                }
            } catch (Exception e) {
                throw unwrap(e);
            }

            try {
                if (this.context.boxNineChecked) {
                    this.mergeDocs();
                }
            } catch (Exception e) {
                throw unwrap(e);
            }

            try {
                if (this.context.boxTenChecked) {
                    this.mergeExtras();
                }
            } catch (Exception e) {
                throw unwrap(e);
            }
        } catch (Exception e) {
            MessageDialogs.showError(messages[3], e);
        }

        this.context.flushEntries();
    }

    private void mergeNames() {
        String targetSubtitle = this.target.getSubtitle();
        String sourceSubtitle = this.source.getSubtitle();
        this.target.setSubtitle(TextUtil.join(targetSubtitle, sourceSubtitle));
    }

    void mergeTables() {
        int[] guard = AppContext.getGuardFlags();
        Iterator iterator = this.sourceTables.getItems().iterator();

        while (iterator.hasNext()) {
            Tag sourceTag = (Tag) iterator.next();
            String name = sourceTag.getName();
            Tag tag = this.targetTables.getByName(name);
            if (tag == null) {
                tag = new Tag(this.target);
                tag.setNameAndValue(name, sourceTag.getValue());
                tag.setText(sourceTag.getText());
                this.targetTables.add(tag);
            }

            tag.setText(TextUtil.join(tag.getText(), sourceTag.getText()));
            if (guard != null) {
                break;
            }
        }
    }

    private void mergeSets() {
        int[] guard = AppContext.getGuardFlags();
        Iterator iterator = this.sourceSets.getFlatNodes().iterator();
        GroupNode sourceNode = null;
        GroupNode targetNode = null;
        boolean pending;

        while (true) {
            if (iterator.hasNext()) {
                sourceNode = (GroupNode) iterator.next();
                String name = sourceNode.getName();
                GroupNode node = this.targetSets.findNode(name);
                targetNode = node;
                if (guard != null) {
                    pending = true;
                    break;
                }

                if (targetNode == null) {
                    node = new GroupNode(this.target, name, sourceNode.getCode());
                }

                if (node != null) {
                    node.setNote(TextUtil.join(node.getNote(), sourceNode.getNote()));
                    this.mergeLinkSet(node.getProperties(), sourceNode.getProperties());
                }

                if (guard == null) {
                    continue;
                }
            }

            iterator = this.sourceSets.getFlatNodes().iterator();
            pending = false;
            break;
        }

        // Second pass: give every node the same parent it has in the source
        while (true) {
            if (pending) {
                GroupNode parent = sourceNode.getParent();
                GroupNode targetParent = null;
                if (parent != null) {
                    targetParent = this.targetSets.findNode(parent.getName());
                }

                this.targetSets.moveNode(targetParent, targetNode);
                if (guard == null) {
                    pending = false;
                    continue;
                }
            } else if (iterator.hasNext()) {
                sourceNode = (GroupNode) iterator.next();
                targetNode = this.targetSets.findNode(sourceNode.getName());
                pending = true;
                continue;
            }

            return;
        }
    }

    private void mergeMaps() {
        int[] guard = AppContext.getGuardFlags();
        Iterator iterator = this.sourceMaps.getGroups().iterator();

        while (iterator.hasNext()) {
            NamedEntry sourceGroup = (NamedEntry) iterator.next();
            String name = sourceGroup.getName();
            NamedEntry group = this.targetMaps.findGroup(name);
            if (group == null) {
                group = new NamedEntry(this.targetMaps, name, sourceGroup.getLocation());
                this.targetMaps.addGroup(group);
            }

            group.setNote(TextUtil.join(group.getNote(), sourceGroup.getNote()));
            this.mergeLinkSet(group.getTags(), sourceGroup.getTags());
            if (guard != null) {
                break;
            }
        }
    }

    private void mergeBindings() {
        int[] guard = AppContext.getGuardFlags();
        Iterator iterator = this.sourceMaps.getGroups().iterator();

        while (iterator.hasNext()) {
            NamedEntry sourceGroup = (NamedEntry) iterator.next();
            String name = sourceGroup.getName();
            NamedEntry group = this.targetMaps.findGroup(name);
            if (group == null) {
                group = this.targetMaps.getGroup(0);
            }

            Iterator itemIterator = sourceGroup.getItems().iterator();

            while (itemIterator.hasNext()) {
                this.mergeMapping(group, (Item2) itemIterator.next());
                if (guard != null) {
                    break;
                }
            }

            if (guard != null) {
                return;
            }
        }
    }

    private Item2 mergeMapping(NamedEntry group, Item2 sourceItem) {
        int[] guard = AppContext.getGuardFlags();
        String title = sourceItem.getTitle();
        Item2 item = this.targetMaps.findItem(title);
        if (item == null) {
            item = this.createItem(sourceItem);
            group.addItem(item);
        }

        Iterator iterator = sourceItem.getChildren().iterator();

        while (iterator.hasNext()) {
            Item2 child = (Item2) iterator.next();
            if (guard != null) {
                return child;
            }

            boolean isNew = !this.targetMaps.hasRegisteredItem(child);
            Item2 mergedChild = this.mergeNested(child);
            if (isNew) {
                item.addChild(mergedChild);
            }

            if (guard != null) {
                break;
            }
        }

        return item;
    }

    private Item2 mergeNested(Item2 sourceItem) {
        int[] guard = AppContext.getGuardFlags();
        String title = sourceItem.getTitle();
        Item2 item = this.targetMaps.findItem(title);
        if (item == null) {
            item = this.createItem(sourceItem);
        }

        Iterator iterator = sourceItem.getChildren().iterator();

        while (iterator.hasNext()) {
            Item2 child = (Item2) iterator.next();
            if (guard != null) {
                return child;
            }

            boolean isNew = !this.targetMaps.hasRegisteredItem(child);
            Item2 mergedChild = this.mergeNested(child);
            if (isNew) {
                item.addChild(mergedChild);
            }

            if (guard != null) {
                break;
            }
        }

        return item;
    }

    private Item2 createItem(Item2 original) {
        int[] guard = AppContext.getGuardFlags();
        Item2 item = Item2.create(this.target);
        String title = original.getTitle();
        item.setHasChildren(original.hasChildren());
        item.setTitle(title);
        item.setName(original.getName());
        item.setComment(original.getComment());
        GroupNode definition = original.getDefinition();
        GroupNode node = this.targetSets.findNode(definition.getName());
        if (node == null) {
            AppLogger.logDuplicateMethod(definition.getName());
            if (guard != null) {
                item.evaluate(node);
            }
        } else {
            item.evaluate(node);
        }

        item.setMetadata(original.getMetadata());
        this.mergeLinkSet(item.getLinkSet(), original.getLinkSet());
        item.copyFlagsFrom(original);
        String[] keys = new String[]{messages[2], messages[1], messages[4]};

        for (int index = 0; index < keys.length; ++index) {
            String key = keys[index];
            Map targetAttributes = item.getAttributes().lookup(key);
            if (guard != null) {
                return original;
            }

            Map sourceAttributes = original.getAttributes().lookup(key);
            Set<String> names = new HashSet<>();
            names.addAll(targetAttributes.keySet());
            names.addAll(sourceAttributes.keySet());

            for (String name : names) {
                String joined = TextUtil.join((String) targetAttributes.get(name), (String) sourceAttributes.get(name));
                if (joined != null) {
                    targetAttributes.put(name, joined);
                }
            }
        }

        return item;
    }

    private void mergeProperties() {
        int[] guard = AppContext.getGuardFlags();
        Iterator iterator = this.sourceMaps.getAllItems().iterator();

        while (iterator.hasNext()) {
            Item2 sourceItem = (Item2) iterator.next();
            Item2 linkOwner = sourceItem;

            linkLoop:
            while (true) {
                Map links = linkOwner.getIncomingLinks();
                if (links == null || links.isEmpty() && guard == null) {
                    break;
                }

                for (Map.Entry entry : (Set<Map.Entry>) links.entrySet()) {
                    Item2 linkedItem = (Item2) entry.getKey();
                    NodeRef link = (NodeRef) entry.getValue();
                    Item2 targetItem = this.targetMaps.findItem(sourceItem.getTitle());
                    linkOwner = targetItem;
                    if (guard != null) {
                        continue linkLoop;
                    }

                    if (linkOwner == null) {
                        this.context.addEntry(sourceItem);
                    }

                    Item2 targetLinked = this.targetMaps.findItem(linkedItem.getTitle());
                    if (targetLinked == null) {
                        this.context.addEntry(linkedItem);
                    }

                    if (targetItem == null || targetLinked == null && guard == null) {
                        continue;
                    }

                    targetItem.linkTo(targetLinked, link);
                    NodeRef targetLink = targetItem.findLink(targetLinked);
                    if (targetLink != null) {
                        targetLink.setNote(TextUtil.join(targetLink.getNote(), link.getNote()));
                    }

                    if (guard != null) {
                        break;
                    }
                }

                if (guard != null) {
                    return;
                }
                break;
            }
        }
    }

    private void mergeSetValues() {
        int[] guard = AppContext.getGuardFlags();
        Iterator iterator = this.sourceMaps.getVisibleItems().iterator();

        while (iterator.hasNext()) {
            Item2 sourceItem = (Item2) iterator.next();
            Set extraSources = sourceItem.getExtraSources();
            if (extraSources != null && (!extraSources.isEmpty() || guard != null)) {
                Item2 targetItem = this.targetMaps.findItem(sourceItem.getTitle());
                Iterator sourceIterator = extraSources.iterator();

                while (sourceIterator.hasNext()) {
                    GroupNode node = (GroupNode) sourceIterator.next();
                    targetItem.addExtraSource(this.targetSets.findNode(node.getName()));
                    if (guard != null) {
                        break;
                    }
                }

                if (guard != null) {
                    return;
                }
            }
        }
    }

    private void mergeAssocs() {
        int[] guard = AppContext.getGuardFlags();
        Iterator iterator = this.sourceMaps.getAllItems().iterator();

        while (iterator.hasNext()) {
            Item2 sourceItem = (Item2) iterator.next();
            if (sourceItem.hasChildren() && guard == null) {
                continue;
            }

            String title = sourceItem.getTitle();
            Item2 targetItem = this.targetMaps.findItem(title);
            if (targetItem == null) {
                this.context.addEntry(sourceItem);
                if (guard == null) {
                    continue;
                }
            }

            if (!Edition.isEditionTwo()) {
                this.mergeFields(targetItem, sourceItem);
                if (guard != null) {
                    this.mergeSlots(targetItem, sourceItem);
                }
            } else {
                this.mergeSlots(targetItem, sourceItem);
            }

            if (guard != null) {
                break;
            }
        }
    }

    private void mergeFields(Item2 targetItem, Item2 sourceItem) {
        int[] guard = AppContext.getGuardFlags();
        Iterator iterator = CommandRegistry.getEntries().iterator();

        while (iterator.hasNext()) {
            Column column = (Column) iterator.next();
            Extension sourceStyle = sourceItem.getStyle(column);
            if (sourceStyle == null && guard == null) {
                continue;
            }

            Extension targetStyle = targetItem.getStyle(column);
            if (targetStyle == null) {
                targetItem.setStyle(column, sourceStyle);
                if (guard == null) {
                    continue;
                }
            }

            NumberValue value = this.pickFirstValue(targetItem.getStyle(column).getEffectiveValue(), sourceItem.getStyle(column).getEffectiveValue());
            Set<ModuleItem> modifiers = this.pickSetValue(targetStyle.getModifiers(), sourceStyle.getModifiers());
            String description = TextUtil.join(targetStyle.getDescription(), sourceStyle.getDescription());
            targetItem.setStyle(column, new Extension(this.target, value, modifiers, description));
            if (guard != null) {
                break;
            }
        }
    }

    private void mergeSlots(Item2 targetItem, Item2 sourceItem) {
        int[] guard = AppContext.getGuardFlags();
        Iterator iterator = this.source.getToolRegistry().getItems().iterator();

        while (iterator.hasNext()) {
            Mode2 slot = (Mode2) iterator.next();
            Extension sourceValue = sourceItem.getValueOrNull(slot);
            if (sourceValue == null) {
                continue;
            }

            Extension targetValue = targetItem.getValueOrNull(slot);
            if (targetValue == null) {
                targetItem.setValue(slot, sourceValue);
                if (guard == null) {
                    continue;
                }
            }

            NumberValue value = this.pickFirstValue(targetValue.getEffectiveValue(), sourceValue.getEffectiveValue());
            Set<ModuleItem> modifiers = this.pickSetValue(targetValue.getModifiers(), sourceValue.getModifiers());
            String description = TextUtil.join(targetValue.getDescription(), sourceValue.getDescription());
            targetItem.setValue(slot, new Extension(this.target, value, modifiers, description));
            if (guard != null) {
                break;
            }
        }
    }

    private void mergeLinkSet(ItemSet targetSet, ItemSet sourceSet) {
        int[] guard = AppContext.getGuardFlags();
        Iterator iterator = sourceSet.iterator();

        while (iterator.hasNext()) {
            Tag sourceTag = (Tag) iterator.next();
            Tag tag = this.targetTables.getByName(sourceTag.getName());
            if (tag == null) {
                AppLogger.logBadType(sourceTag.getName());
                if (guard != null) {
                    targetSet.add(tag);
                }
            } else {
                targetSet.add(tag);
            }

            if (guard != null) {
                break;
            }
        }
    }

    private void mergeKind(Category2 kind) {
        int[] guard = AppContext.getGuardFlags();
        Iterator iterator = this.source.getChannel(kind).getEntries().iterator();
        Object current = null;
        boolean pending;

        while (true) {
            if (iterator.hasNext()) {
                Item sourceItem = (Item) iterator.next();
                Item item = this.target.getChannel(kind).findEntryByName(sourceItem.getName());
                current = item;
                if (guard != null) {
                    pending = true;
                    break;
                }

                if (current == null) {
                    item = new Item(kind, this.target, sourceItem.getName(), sourceItem.getDescription());
                    sourceItem.setNotes(item.getNotes());
                }

                this.mergeLinkSet(item.getProperties(), sourceItem.getProperties());
                item.getSchema().addAll(sourceItem.getSchema());
                if (current == null) this.target.getChannel(kind).addEntry(item);
                if (guard == null) {
                    continue;
                }
            }

            iterator = this.source.getPageRegistry().getAllItems().iterator();
            pending = false;
            break;
        }

        // Second pass: copy which items each page uses
        pageLoop:
        while (true) {
            boolean found;
            if (pending) {
                Item2 sourcePage = (Item2) current;
                Item2 targetPage = this.target.getPageRegistry().findItem(sourcePage.getTitle());
                if (targetPage == null && guard == null) {
                    pending = false;
                    continue;
                }

                Iterator itemIterator = this.source.getChannel(kind).getEntries().iterator();

                while (true) {
                    if (itemIterator.hasNext()) {
                        Item sourceItem = (Item) itemIterator.next();
                        Item item = this.target.getChannel(kind).findEntryByName(sourceItem.getName());
                        found = sourcePage.hasLocalAux(sourceItem);
                        if (guard != null) {
                            break;
                        }

                        if (found) {
                            targetPage.addAux(item);
                        }

                        if (guard == null) {
                            continue;
                        }
                    }

                    if (guard != null) {
                        return;
                    }

                    pending = false;
                    continue pageLoop;
                }
            } else {
                found = iterator.hasNext();
            }

            if (!found) {
                return;
            }

            current = iterator.next();
            pending = true;
        }
    }

    private void mergeTypes() {
        int[] guard = AppContext.getGuardFlags();
        ModifierMap targetModifiers = this.target.getScreenManager();
        ModifierMap sourceModifiers = this.source.getScreenManager();
        Iterator iterator = this.sourceSets.getFlatNodes().iterator();

        nodeLoop:
        while (true) {
            boolean found = iterator.hasNext();

            while (found) {
                GroupNode sourceNode = (GroupNode) iterator.next();
                GroupNode targetNode = this.targetSets.findNode(sourceNode.getName());
                if (targetNode == null) {
                    AppLogger.logDuplicateMethod(sourceNode.getName());
                    if (guard == null) {
                        continue nodeLoop;
                    }
                }

                Iterator memberIterator = MemberIndex.getFlatList().iterator();

                while (true) {
                    if (memberIterator.hasNext()) {
                        MemberNode member = (MemberNode) memberIterator.next();
                        found = sourceModifiers.hasItemModifier(sourceNode, member);
                        if (guard != null) {
                            break;
                        }

                        if (found) {
                            targetModifiers.addItemModifier(targetNode, member);
                        }

                        if (guard == null) {
                            continue;
                        }
                    }

                    if (guard != null) {
                        return;
                    }

                    continue nodeLoop;
                }
            }

            return;
        }
    }

    private void mergeOverrides() {
        int[] guard = AppContext.getGuardFlags();
        Iterator iterator = this.sourceMaps.getAllItems().iterator();

        itemLoop:
        while (iterator.hasNext()) {
            Object current = iterator.next();

            while (true) {
                Item2 sourceItem = (Item2) current;
                if (sourceItem.hasChildren() && guard == null) {
                    break;
                }

                Item2 targetItem = this.targetMaps.findItem(sourceItem.getTitle());
                if (targetItem == null) {
                    this.context.addEntry(sourceItem);
                    if (guard == null) {
                        break;
                    }
                }

                Iterator assetIterator = AssetRegistry.getFlat().iterator();

                while (true) {
                    if (assetIterator.hasNext()) {
                        Asset asset = (Asset) assetIterator.next();
                        CellState sourceState = this.sourceBindings.find(sourceItem, asset);
                        current = sourceState;
                        if (guard != null) {
                            break;
                        }

                        if (current == null && guard == null) {
                            continue;
                        }

                        Asset targetAsset = AssetRegistry.find(asset.getName());
                        CellState state = this.targetBindings.find(targetItem, targetAsset);
                        if (state == null) {
                            state = this.targetBindings.findOrAdd(targetItem, targetAsset);
                        }

                        state.setRate(this.pickOptional(state.getRate(), sourceState.getRate()));
                        Iterator columnIterator = CommandRegistry.getEntries().iterator();

                        while (columnIterator.hasNext()) {
                            Column column = (Column) columnIterator.next();
                            state.setValue(column, this.pickRange(state.getValue(column), sourceState.getValue(column)));
                            if (guard != null) {
                                break;
                            }
                        }

                        state.setWeighting(this.pickLastValue(state.resolveWeighting(), sourceState.resolveWeighting()));
                        state.setLabel(TextUtil.join(state.getLabel(), sourceState.getLabel()));
                        if (guard == null) {
                            continue;
                        }
                    }

                    if (guard != null) {
                        return;
                    }

                    continue itemLoop;
                }
            }
        }
    }

    private void mergeImports() {
        int[] guard = AppContext.getGuardFlags();
        Iterator iterator = this.source.getImportManager().getNames().iterator();

        nameLoop:
        while (true) {
            boolean found = iterator.hasNext();

            while (found) {
                String name = (String) iterator.next();
                this.target.getImportManager().register(name);
                NameSetStore targetOutliner = this.target.getOutliner();
                NameSetStore sourceOutliner = this.source.getOutliner();
                Iterator itemIterator = this.source.getPageRegistry().getAllItems().iterator();

                while (true) {
                    if (itemIterator.hasNext()) {
                        Item2 sourceItem = (Item2) itemIterator.next();
                        found = sourceOutliner.contains(sourceItem, name);
                        if (guard != null) {
                            break;
                        }

                        if (!found && guard == null) {
                            continue;
                        }

                        Item2 targetItem = this.targetMaps.findItem(sourceItem.getTitle());
                        if (targetItem != null) {
                            targetOutliner.add(targetItem, name);
                        }

                        if (guard == null) {
                            continue;
                        }
                    }

                    if (guard != null) {
                        return;
                    }

                    continue nameLoop;
                }
            }

            return;
        }
    }

    private void mergeAnnotations() {
        int[] guard = AppContext.getGuardFlags();
        Iterator iterator = this.source.getExportManager().getActions().iterator();

        AppContext owner;
        while (true) {
            if (iterator.hasNext()) {
                Chapter action = (Chapter) iterator.next();
                owner = this.target;
                if (guard != null) {
                    break;
                }

                owner.getExportManager().addAction(action);
                if (guard == null) {
                    continue;
                }
            }

            owner = this.target;
            break;
        }

        Context2 targetInspector = owner.getInspector();
        Context2 sourceInspector = this.source.getInspector();

        for (Item2 sourceItem : sourceInspector.getKeys()) {
            Item2 targetItem = this.targetMaps.findItem(sourceItem.getTitle());
            if (targetItem == null && guard == null) {
                continue;
            }

            Iterator unitIterator = sourceInspector.getUnits(sourceItem).iterator();

            while (unitIterator.hasNext()) {
                UnitInstance unit = (UnitInstance) unitIterator.next();
                targetInspector.add(new UnitInstance(targetItem, unit.getVariant()));
                if (guard != null) {
                    break;
                }
            }

            if (guard != null) {
                return;
            }
        }
    }

    private void mergeDocs() {
        int[] guard = AppContext.getGuardFlags();
        this.target.getRenderQueue();

        for (DateRecord record : this.source.getRenderQueue().getItems()) {
            Item2 type = record.getType();
            Item2 targetType = this.targetMaps.findItem(type.getTitle());
            if (targetType == null && guard == null) {
                continue;
            }

            Asset label = record.getLabel();
            List dates = record.getDates();
            DateRecord copy = new DateRecord(this.target);
            copy.setType(targetType);
            copy.setLabel(label);
            copy.getDates().addAll(dates);
            this.target.getRenderQueue().addItem(copy);
            if (guard != null) {
                break;
            }
        }
    }

    private void mergeExtras() {
        int[] guard = AppContext.getGuardFlags();
        Iterator iterator = this.sourceAssocs.getColumns().iterator();

        while (iterator.hasNext()) {
            Record sourceColumn = (Record) iterator.next();
            String name = sourceColumn.getName();
            Record column = this.targetAssocs.findColumn(name);
            if (column == null) {
                column = new Record(this.target);
                column.update(name, sourceColumn.getCode());
                this.targetAssocs.add(column);
            }

            column.setNote(TextUtil.join(column.getNote(), sourceColumn.getNote()));
            this.mergeLinkSet(column.getDetails(), sourceColumn.getDetails());
            if (guard != null) {
                break;
            }
        }
    }

    private NumberValue pickFirstValue(NumberValue first, NumberValue second) {
        if (NumberValue.isNullOrEmpty(first)) {
            return second;
        } else if (NumberValue.isNullOrEmpty(second)) {
            return first;
        } else {
            return second;
        }
    }

    private Set<ModuleItem> pickSetValue(Set<ModuleItem> first, Set<ModuleItem> second) {
        if (first != null && !first.isEmpty()) {
            if (second != null && !second.isEmpty()) {
                return second;
            } else {
                return first;
            }
        } else {
            return second;
        }
    }

    private ScaleFactor pickOptional(ScaleFactor first, ScaleFactor second) {
        if (first == null) {
            return second;
        } else if (second == null) {
            return first;
        } else {
            return second;
        }
    }

    private CellValue pickRange(CellValue first, CellValue second) {
        if (first == null) {
            return second;
        } else if (second == null) {
            return first;
        } else {
            NumberValue firstValue = null;
            NumberValue secondValue = null;
            Percent firstPercent = null;
            Percent secondPercent = null;
            if (first.getValue() != null) {
                firstValue = first.getValue();
            }

            if (second.getValue() != null) {
                secondValue = second.getValue();
            }

            if (first.getPercent() != null) {
                firstPercent = first.getPercent();
            }

            if (second.getPercent() != null) {
                secondPercent = second.getPercent();
            }

            if (firstValue != null) {
                return secondValue != null ? firstValue.getDoubleValue() > secondValue.getDoubleValue() ?
                        new CellValue(firstValue) :
                        new CellValue(secondValue) :
                        new CellValue(firstValue);
            } else {
                return secondValue != null ?
                        new CellValue(secondValue) :
                        firstPercent.getValue() > secondPercent.getValue() ? CellValue.of(firstPercent) : CellValue.of(secondPercent);
            }
        }
    }

    private Mode2 pickLastValue(Mode2 first, Mode2 second) {
        if (first == null) {
            return second;
        } else if (second == null) {
            return first;
        } else {
            return second;
        }
    }

    public void setCopyNodes(boolean enabled) {
        this.context.boxOneChecked = enabled;
    }

    public void setCopyEdges(boolean enabled) {
        this.context.boxThreeChecked = enabled;
    }

    public void setCopyRefs(boolean enabled) {
        this.context.boxFourChecked = enabled;
    }

    public void setCopyFlags(boolean enabled) {
        this.context.boxFiveChecked = enabled;
    }

    public void setCopyProps(boolean enabled) {
        this.context.boxSixChecked = enabled;
    }

    public void copyAttributes(boolean enabled) {
        if (!enabled) {
            return;
        }

        Map viewTools = this.source.getModeState().getViewTools();
        this.target.getModeState().setViewTools(viewTools);
    }

    public static boolean mergeProfiles(int mode, AppContext target, GraphicsConfiguration configuration) {
        if (target.isReadOnly()) {
            return false;
        }

        try {
            PromptHandler handler = target.getLaunchSelector().getSelection(mode, configuration);
            if (handler == null) {
                return false;
            }

            AppContext source = new AppContext(handler, true, configuration);
            source.showSummaryDialog((JFrame) null);
            ProfileMerger merger = new ProfileMerger(target, source);
            if (!merger.applyMerge(configuration)) {
                return true;
            }

            merger.apply();
            return true;
        } catch (LaunchException e) {
            MessageDialogs.showException(configuration, messages[0], e);
        } catch (IOException e) {
            MessageDialogs.showException(configuration, messages[0], e);
        } catch (Exception e) {
            MessageDialogs.showError(messages[0], e);
        }

        return false;
    }

    private static Exception unwrap(Exception e) {
        return e;
    }

    // Decodes the message table
    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u0006';
        int position = -1;

        decode:
        while (true) {
            if (encoded.isEmpty()) { messages = decoded; break; }
            int key = 63;
            position++;
            String part = encoded.substring(position, position + partLength);
            int pass = -1;

            while (true) {
                int currentPass = pass;
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int index = 0;
                boolean checkDone = charCount > 1;

                while (true) {
                    if (checkDone) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (currentPass) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += partLength) < encodedLength) {
                                        partLength = encoded.charAt(position);
                                        break;
                                    }
                                    messages = decoded;
                                    break decode;
                                default:
                                    decoded[count++] = value;
                                    if ((position += partLength) < encodedLength) {
                                        partLength = encoded.charAt(position);
                                        continue decode;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    partLength = '\u0006';
                                    position = -1;
                                    break;
                            }

                            key = 75;
                            position++;
                            part = encoded.substring(position, position + partLength);
                            pass = 0;
                            break;
                        }

                        checkDone = false;
                        continue;
                    }

                    int slot = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 49;
                                break;
                            case 1:
                                mask = 41;
                                break;
                            case 2:
                                mask = 114;
                                break;
                            case 3:
                                mask = 84;
                                break;
                            case 4:
                                mask = 119;
                                break;
                            case 5:
                                mask = 51;
                                break;
                            default:
                                mask = 40;
                                break;
                        }

                        chars[slot] = (char) (chars[slot] ^ (key ^ mask));
                        index++;
                        if (key != 0) {
                            checkDone = true;
                            break;
                        }

                        slot = key;
                    }
                }
            }
        }
    }
}
